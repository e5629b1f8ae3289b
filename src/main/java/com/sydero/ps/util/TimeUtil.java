/*
 * Produces a compact timestamp of the current local time for use in names. It uses one shared
 * format built when the class loads.
 */
package com.sydero.ps.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static final SimpleDateFormat compactFormat;

    static {
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        new SimpleDateFormat("yyyy-MM-dd HH:mm");
        compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        new SimpleDateFormat("yyyy-MM-dd");
        new SimpleDateFormat("yyyy.MM.dd");
        new SimpleDateFormat("yyyy年MM月");
        new SimpleDateFormat("MM月dd日");
        new SimpleDateFormat("MM.dd");
    }

    /**
     * Digits run from year down to second with no separators, so these strings sort as text in
     * time order.
     */
    public static String getCurrentTimestamp() {
        Date timestamp = new Date(System.currentTimeMillis());
        return compactFormat.format(timestamp);
    }
}
