package com.jaldevel.android.util;

import android.util.Patterns;

import java.util.Locale;

/**
 * Text checks and formats for the login forms.
 */
public class TextUtils {

    public static boolean isValidMail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * "dd/MM/yyyy" from its parts, month one-based, e.g. (5, 3, 1990) gives "05/03/1990".
     */
    public static String getStringDate(int day, int month, int year) {
        return String.format(Locale.US, "%02d/%02d/%04d", day, month, year);
    }
}
