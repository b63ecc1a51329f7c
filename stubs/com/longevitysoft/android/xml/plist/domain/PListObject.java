// Stand-in for the android-plist-parser library (not served by any registry): any plist element.
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {

    private final PListObjectType type;

    protected PListObject(PListObjectType type) {
        this.type = type;
    }

    public PListObjectType getType() {
        return type;
    }
}
