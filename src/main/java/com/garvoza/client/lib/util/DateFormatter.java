/*
 * Formats epoch milliseconds with the given pattern in the China locale and the device's default
 * time zone; it builds a new SimpleDateFormat for every call, so no instance is shared.
 */
package com.garvoza.client.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
