// Stand-in for the android-plist-parser library (not served by any registry): a scalar plist
// element (string, integer, real, date, true or false) with its text value.
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {

    private final java.lang.String value;

    public String(PListObjectType type, java.lang.String value) {
        super(type);
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }
}
