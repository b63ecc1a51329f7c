// Stand-in for the android-plist-parser library (not served by any registry): a plist <array>.
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Array extends PListObject {

    private final List<PListObject> items = new ArrayList<>();

    public Array() {
        super(PListObjectType.ARRAY);
    }

    public void add(PListObject object) {
        items.add(object);
    }

    public ListIterator<PListObject> listIterator() {
        return items.listIterator();
    }
}
