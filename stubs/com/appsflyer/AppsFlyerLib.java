// Stand-in for the AppsFlyer analytics SDK (not served by any registry): it only records the
// events it is given, in memory, and sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Map<String, Object>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>(eventValues);
        event.put("event", eventName);
        events.add(event);
    }

    public List<Map<String, Object>> getEvents() {
        return events;
    }
}
