// Stand-in for the android-plist-parser library (not served by any registry): a plist <dict>.
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict extends PListObject {

    private final Map<java.lang.String, PListObject> configMap = new HashMap<>();

    public Dict() {
        super(PListObjectType.DICT);
    }

    public void putConfig(java.lang.String key, PListObject value) {
        configMap.put(key, value);
    }

    public PListObject getConfigurationObject(java.lang.String key) {
        return configMap.get(key);
    }

    /** The scalar under the key, or null when the key is absent. */
    public String getConfiguration(java.lang.String key) {
        return (String) configMap.get(key);
    }

    public Array getConfigurationArray(java.lang.String key) {
        return (Array) configMap.get(key);
    }
}
