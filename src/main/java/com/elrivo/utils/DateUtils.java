/*
 * Wraps SimpleDateFormat with a fixed English locale. formatDate and getCurrentDate turn a time
 * into text, and parseDate turns text back into a Date or null. convertDate does both in one step
 * but throws on bad input.
 */
package com.elrivo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the patterns the server and the screens use (English month names and AM/PM
 * markers whatever the device language).
 */
public class DateUtils {

    public static String formatDate(String pattern, long millis) {
        // A new formatter is made on every call because SimpleDateFormat keeps internal state and
        // must not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * @return the date, or null when the text does not match the pattern
     */
    public static Date parseDate(String pattern, String text) {
        try {
            // The formatter is lenient by default, so out-of-range fields roll over; e.g.
            // "13/01/2021" with "MM/dd/yyyy" gives January 2022.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurrentDate(String pattern) {
        return formatDate(pattern, System.currentTimeMillis());
    }

    /**
     * Re-writes date text from one pattern to another, e.g. "03/15/2021 14:30:00" with
     * "MM/dd/yyyy HH:mm:ss" to "Mar 15 2021 02:30PM" with "MMM dd yyyy hh:mma".
     *
     * @throws IllegalArgumentException when the value does not match inPattern
     */
    public static String convertDate(String inPattern, String value, String outPattern) {
        try {
            Date date = new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked, with the original kept as the
            // cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
