package com.jaldevel.android.util;

import android.content.Context;

import com.jaldevel.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers shared by the app. Two text forms are used: ISO 8601 in local time
 * ("yyyy-MM-dd'T'HH:mm:ss", the form stored in the database and preferences and sent to the program
 * API, which SQLite date() and datetime() read) and the community form, UTC with a literal Z
 * ("yyyy-MM-dd'T'HH:mm:ss'Z'", the server's _createdAt and the agenda's UTC dates).
 */
public class DateUtils {

    private static final String ISO8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String COMMUNITY_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String COMMUNITY_PATTERN_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static final long MINUTE_IN_MILLIS = 60 * 1000L;
    private static final long HOUR_IN_MILLIS = 60 * MINUTE_IN_MILLIS;
    private static final long DAY_IN_MILLIS = 24 * HOUR_IN_MILLIS;

    /**
     * Today at the given "HH:mm" time, with seconds and milliseconds zeroed. Example: "21:00" at
     * 14:30 gives today 21:00:00.000.
     */
    public static Calendar parseTimeToCalendar(String time) {
        String[] split = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(split[1].trim()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String formatToISO8601Date(Date date) {
        return new SimpleDateFormat(ISO8601_PATTERN, Locale.US).format(date);
    }

    /**
     * Also reads a date alone ("yyyy-MM-dd"), which is what SQLite date() returns. Text that is
     * neither form throws IllegalArgumentException.
     */
    public static Date parseISO8601ToDate(String date) {
        try {
            return new SimpleDateFormat(ISO8601_PATTERN, Locale.US).parse(date);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            } catch (ParseException e1) {
                throw new IllegalArgumentException("Not an ISO 8601 date: " + date, e);
            }
        }
    }

    public static String formatToCommunityDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(COMMUNITY_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Reads the community form with or without milliseconds. Text that is neither form throws
     * IllegalArgumentException.
     */
    public static Date parseToCommunityDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(COMMUNITY_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            SimpleDateFormat formatMillis = new SimpleDateFormat(COMMUNITY_PATTERN_MILLIS, Locale.US);
            formatMillis.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return formatMillis.parse(date);
            } catch (ParseException e1) {
                throw new IllegalArgumentException("Not a community date: " + date, e);
            }
        }
    }

    /**
     * Calendar days from {@code from} to {@code to}, in local time: positive when {@code to} is
     * an earlier day. Example: today and yesterday 23:59 give 1.
     */
    public static long calculateDaysPassed(Date to, Date from) {
        long toDay = startOfDay(to).getTimeInMillis();
        long fromDay = startOfDay(from).getTimeInMillis();
        // Rounded, so a daylight saving change (a 23 or 25 hour day) still counts as one day.
        return Math.round((toDay - fromDay) / (double) DAY_IN_MILLIS);
    }

    /**
     * Whole hours from {@code from} to {@code to}, truncated; negative when {@code from} is later.
     */
    public static long calculateHoursPassed(Date to, Date from) {
        return (to.getTime() - from.getTime()) / HOUR_IN_MILLIS;
    }

    /**
     * Whole minutes from {@code from} to {@code to}, truncated; negative when {@code from} is
     * later.
     */
    public static long calculateMinutesPassed(Date to, Date from) {
        return (to.getTime() - from.getTime()) / MINUTE_IN_MILLIS;
    }

    /**
     * Post or comment time for a community date string.
     */
    public static String getFormattedPostDate(String communityDate, Context context) {
        return getFormattedPostDate(parseToCommunityDate(communityDate), context);
    }

    /**
     * "today" or "yesterday" plus the time for the last two days, otherwise the full date and time
     * in the default locale.
     */
    public static String getFormattedPostDate(Date date, Context context) {
        long daysPassed = calculateDaysPassed(new Date(), date);
        if (daysPassed <= 0) {
            String time = SimpleDateFormat.getTimeInstance().format(date);
            return String.format(context.getString(R.string.date_time), context.getString(R.string.today), time);
        } else if (daysPassed == 1) {
            String time = SimpleDateFormat.getTimeInstance().format(date);
            return String.format(context.getString(R.string.date_time), context.getString(R.string.yesterday), time);
        }
        return SimpleDateFormat.getDateTimeInstance().format(date);
    }

    /**
     * Day of the month with two digits, e.g. "05".
     */
    public static String getDayStr(Date date) {
        return new SimpleDateFormat("dd", Locale.getDefault()).format(date);
    }

    /**
     * "dd/MM/yyyy"; two dates on the same day give the same text.
     */
    public static String getDateStr(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    public static String getHourMinStr(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Short month name in the default locale, e.g. "mai".
     */
    public static String getAbbrMonthStr(Date date) {
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(date);
    }

    /**
     * Short week day name in the default locale, e.g. "seg".
     */
    public static String getAbbrWeekDayStr(Date date) {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
