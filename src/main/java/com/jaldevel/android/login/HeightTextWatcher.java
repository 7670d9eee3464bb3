package com.jaldevel.android.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Masks a height field in metres as the evaluation form reads it back: the digits typed, at
 * most three, with a comma after the first one, so typing 1, 7, 5 gives "1,75". Any other
 * character is dropped.
 */
public class HeightTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 3;

    private final EditText editText;
    private boolean formatting;

    public HeightTextWatcher(EditText editText) {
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

        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length() && digits.length() < MAX_DIGITS; i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }

        String formatted = digits.length() > 1
                ? digits.charAt(0) + "," + digits.substring(1)
                : digits.toString();

        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            editText.setSelection(s.length());
            formatting = false;
        }
    }
}
