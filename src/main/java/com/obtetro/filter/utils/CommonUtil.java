package com.obtetro.filter.utils;

import android.content.Context;

/**
 * Small helpers of the filter library: resource lookup by name and colour parsing.
 */
public class CommonUtil {

    /**
     * Looks a resource up by type ("drawable", "id", ...) and name in the app package; 0 when
     * there is no such resource.
     */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Parses an "r,g,b" string of 0..1 floats, e.g. "0.1,0.05,0.2", into the float[3] a GL vec3
     * uniform takes.
     */
    public static float[] parseRGBFromString(String rgb) {
        String[] parts = rgb.split(",");
        float[] color = new float[3];
        for (int i = 0; i < 3; i++) {
            color[i] = Float.parseFloat(parts[i].trim());
        }
        return color;
    }
}
