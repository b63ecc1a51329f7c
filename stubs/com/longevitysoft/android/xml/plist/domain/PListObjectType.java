// Stand-in for the android-plist-parser library (not served by any registry): the plist element kinds.
package com.longevitysoft.android.xml.plist.domain;

public enum PListObjectType {
    DICT, ARRAY, STRING, INTEGER, REAL, DATE, TRUE, FALSE
}
