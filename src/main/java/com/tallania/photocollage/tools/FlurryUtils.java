package com.tallania.photocollage.tools;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds Flurry event parameters and logs events through FlurryAgent.
 */
public class FlurryUtils {

    /**
     * A parameter map holding the one pair key = value.
     */
    public static Map<String, String> getFlurryParam(String key, String value) {
        Map<String, String> param = new HashMap<String, String>();
        param.put(key, value);
        return param;
    }

    public static void logEvent(String eventName, Map<String, String> param) {
        FlurryAgent.logEvent(eventName, param);
    }
}
