package com.jaldevel.android.login;

import android.widget.EditText;

/**
 * Masks a height field in metres as the evaluation form reads it back: the digits typed, at
 * most three, with a comma after the first one, so typing 1, 7, 5 gives "1,75". Any other
 * character is dropped.
 */
public class HeightTextWatcher extends FormattingTextWatcher {

    private static final int MAX_DIGITS = 3;

    public HeightTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    String format(CharSequence s) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length() && digits.length() < MAX_DIGITS; i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        return digits.length() > 1
                ? digits.charAt(0) + "," + digits.substring(1)
                : digits.toString();
    }
}
