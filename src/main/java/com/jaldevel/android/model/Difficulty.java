/*
 * Three difficulty levels, each tied to the string resource id that holds its display text, which
 * getStringId returns.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.R;

public enum Difficulty {
    Easy(R.string.difficulty_easy_text),
    Average(R.string.difficulty_average_text),
    Hard(R.string.difficulty_hard_text);

    private final Integer id;

    Difficulty(Integer id) {
        this.id = id;
    }

    public Integer getStringId() {
        return id;
    }
}
