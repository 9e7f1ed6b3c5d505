/*
 * Holds five shared SimpleDateFormat instances, one per pattern, behind static format and parse
 * helpers. Each format method takes an Object and picks a branch by its runtime type, returning
 * null for null or an unmatched type. Each parse method prints the stack trace and returns null
 * when the text does not match its pattern.
 */
package com.melderio.cameraapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat的封装
 */

public class SdfUtils {
    /**
     * Created with the default locale and time zone in effect when the class loads.
     */
    private static final SimpleDateFormat sdfAfter = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat sdfAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat sdfAlarm = new SimpleDateFormat("MM-dd");
    private static final SimpleDateFormat sdfTimeSelect = new SimpleDateFormat("HH:mm");

    /**
     * Only hour and minute are set; the other fields keep the parser's defaults.
     */
    public static Date parseTimeSelect(String date) {
        try {
            return sdfTimeSelect.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatTimeSelect(Object date) {
        if (date instanceof Date) {
            return sdfTimeSelect.format((Date) date);
        } else if (date instanceof String) {
            return sdfTimeSelect.format((String) date);
        } else if (date instanceof Long) {
            // Long and Integer reach format(Object), which treats any Number as epoch
            // milliseconds. An Integer therefore spans only 2^31 ms, about 24.8 days from the
            // epoch.
            return sdfTimeSelect.format((Long) date);
        } else if (date instanceof Integer) {
            return sdfTimeSelect.format(date);
        } else {
            return null;
        }
    }

    /**
     * Month and day only, as "MM-dd".
     */
    public static String formatAlarm(Object date) {
        if (date instanceof Date) {
            return sdfAlarm.format((Date) date);
        } else if (date instanceof String) {
            return sdfAlarm.format((String) date);
        } else if (date instanceof Long) {
            return sdfAlarm.format((Long) date);
        } else if (date instanceof Integer) {
            return sdfAlarm.format(date);
        } else {
            return null;
        }
    }

    /**
     * Time of day as "HH:mm:ss", with the hour from 00 to 23.
     */
    public static String formatAfter(Object date) {
        if (date instanceof Date) {
            return sdfAfter.format((Date) date);
        } else if (date instanceof String) {
            return sdfAfter.format((String) date);
        } else if (date instanceof Long) {
            return sdfAfter.format((Long) date);
        } else if (date instanceof Integer) {
            return sdfAfter.format(date);
        } else {
            return null;
        }
    }

    public static String formatBefore(Object date) {
        if (date instanceof Date) {
            return sdfBefore.format((Date) date);
        } else if (date instanceof String) {
            return sdfBefore.format((String) date);
        } else if (date instanceof Long) {
            return sdfBefore.format((Long) date);
        } else if (date instanceof Integer) {
            return sdfBefore.format((Integer) date);
        } else {
            return null;
        }
    }

    /**
     * The extra Double branch is also read as epoch milliseconds, with any fraction dropped by
     * longValue.
     */
    public static String formatAll(Object date) {
        if (date instanceof Date) {
            return sdfAll.format((Date) date);
        } else if (date instanceof String) {
            return sdfAll.format((String) date);
        } else if (date instanceof Long) {
            return sdfAll.format((Long) date);
        } else if (date instanceof Integer) {
            return sdfAll.format((Integer) date);
        } else if (date instanceof Double) {
            return sdfAll.format((Double) date);
        } else {
            return null;
        }
    }

    /**
     * SimpleDateFormat is lenient by default, so "25:00:00" rolls into the next day instead of
     * failing.
     */
    public static Date parseAfter(String date) {
        try {
            return sdfAfter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * parse(String) reads from the start and ignores trailing text, so a full "yyyy-MM-dd
     * HH:mm:ss" string yields its date at midnight.
     */
    public static Date parseBefore(String date) {
        try {
            return sdfBefore.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Input must hold both date and time; text missing the time part fails and yields null.
     */
    public static Date parseAll(String date) {
        try {
            return sdfAll.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
