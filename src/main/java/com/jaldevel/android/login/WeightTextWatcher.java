package com.jaldevel.android.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a weight field in the form the evaluation form reads back (comma as decimal separator):
 * at most three digits before the separator and one after it. A typed '.' becomes ','; any
 * other character, a second separator or an extra digit is dropped.
 */
public class WeightTextWatcher implements TextWatcher {

    private static final int MAX_INTEGER_DIGITS = 3;
    private static final int MAX_DECIMAL_DIGITS = 1;

    private final EditText editText;
    private boolean formatting;

    public WeightTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The replace below calls back into this method; that call has nothing left to change.
        if (formatting) {
            return;
        }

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

        String formatted = separatorSeen ? integerPart + "," + decimalPart : integerPart.toString();

        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            editText.setSelection(s.length());
            formatting = false;
        }
    }
}
