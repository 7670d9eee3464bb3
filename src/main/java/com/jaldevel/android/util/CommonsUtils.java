package com.jaldevel.android.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and small checks shared by the screens. Numbers use the pt-BR symbols (decimal
 * comma), so a caller that reads a formatted number back replaces "," with "." first.
 */
public class CommonsUtils {

    private static final Locale BR_LOCALE = new Locale("pt", "BR");

    /**
     * Age at which a birth date counts as adult.
     */
    private static final int MAIORITY_AGE = 18;

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, BR_LOCALE).format(date);
    }

    /**
     * Parses the text with the pattern. Returns null when the text does not match.
     */
    public static Date formatDate(String pattern, String dateToFormat) {
        Date date = null;
        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern, BR_LOCALE);
            dateFormatter.setLenient(false);
            date = dateFormatter.parse(dateToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Weight with one decimal, e.g. 75.34 gives "75,3".
     */
    public static DecimalFormat getWeightFormatter() {
        return getNumberFormatter("0.0");
    }

    /**
     * Two decimals, e.g. a height of 1.7 gives "1,70".
     */
    public static DecimalFormat getDecimalFormatter() {
        return getNumberFormatter("0.00");
    }

    /**
     * Up to two decimals without trailing zeros and without grouping, e.g. 12.5 gives "12,5" and
     * 1200 gives "1200".
     */
    public static DecimalFormat getDefaultNumberFormatter() {
        return getNumberFormatter("0.##");
    }

    /**
     * Rounded to a whole number, e.g. 3.6 gives "4".
     */
    public static String formatFloatToNonDecimal(float number) {
        return getNumberFormatter("0").format(number);
    }

    /**
     * True when the birth date is at least 18 years ago. A null date is not adult.
     */
    public static boolean checkMaiority(Date birthDate) {
        if (birthDate == null) {
            return false;
        }
        Calendar adultFrom = Calendar.getInstance();
        adultFrom.setTime(birthDate);
        adultFrom.add(Calendar.YEAR, MAIORITY_AGE);
        return !adultFrom.after(Calendar.getInstance());
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Tests the first character of the text form, so -0.0 counts as negative and NaN does not.
     */
    public static boolean isNegative(float number) {
        return (number + "").charAt(0) == '-';
    }

    /**
     * True while the device is in doze (idle) mode; always false before Android 6.
     */
    public static boolean isIdle(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isDeviceIdleMode();
    }

    private static DecimalFormat getNumberFormatter(String pattern) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(BR_LOCALE);
        symbols.setNaN("");
        return new DecimalFormat(pattern, symbols);
    }
}
