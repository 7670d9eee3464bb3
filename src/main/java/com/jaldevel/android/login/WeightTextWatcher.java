package com.jaldevel.android.login;

import android.widget.EditText;

/**
 * Keeps a weight field in the form the evaluation form reads back (comma as decimal separator):
 * at most three digits before the separator and one after it. A typed '.' becomes ','; any
 * other character, a second separator or an extra digit is dropped.
 */
public class WeightTextWatcher extends FormattingTextWatcher {

    private static final int MAX_INTEGER_DIGITS = 3;
    private static final int MAX_DECIMAL_DIGITS = 1;

    public WeightTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    String format(CharSequence s) {
        StringBuilder integerPart = new StringBuilder();
        StringBuilder decimalPart = new StringBuilder();
        boolean separatorSeen = false;

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ',' || c == '.') {
                separatorSeen = true;
            } else if (Character.isDigit(c)) {
                if (!separatorSeen && integerPart.length() < MAX_INTEGER_DIGITS) {
                    integerPart.append(c);
                } else if (separatorSeen && decimalPart.length() < MAX_DECIMAL_DIGITS) {
                    decimalPart.append(c);
                }
            }
        }
        return separatorSeen ? integerPart + "," + decimalPart : integerPart.toString();
    }
}
