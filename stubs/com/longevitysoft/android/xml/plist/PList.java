// Stand-in for the android-plist-parser library (not served by any registry): a parsed plist.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PListObject;

public class PList {

    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
