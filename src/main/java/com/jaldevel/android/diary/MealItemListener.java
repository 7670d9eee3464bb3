/*
 * Single-method callback that receives the SuggestedFood a meal list row reports as clicked.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.data.SuggestedFood;

public interface MealItemListener {
    void mealItemClicked(SuggestedFood suggestedFood);

}
