/*
 * Three difficulty levels, each storing the string resource id used to display it, returned boxed
 * as an Integer.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.R;

public enum Difficulty {
    Easy(R.string.difficulty_easy_text),Average(R.string.difficulty_average_text),Hard(R.string.difficulty_hard_text);

    private final Integer id;

    Difficulty(Integer id) {
        this.id = id;
    }

    public Integer getStringId() {
        return id;
    }
}
