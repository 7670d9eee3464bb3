package com.jaldevel.android.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Rewrites a field's text into the form that format gives it, with the cursor at the end.
 */
abstract class FormattingTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean formatting;

    FormattingTextWatcher(EditText editText) {
        this.editText = editText;
    }

    abstract String format(CharSequence s);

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
        String formatted = format(s);
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            editText.setSelection(s.length());
            formatting = false;
        }
    }
}
