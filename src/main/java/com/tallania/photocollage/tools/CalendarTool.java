/*
 * Returns today's full weekday name, such as "Monday", using the device's default locale and time
 * zone.
 */
package com.tallania.photocollage.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarTool {

    public static String getWeek() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        return sdf.format(date);
    }
}
