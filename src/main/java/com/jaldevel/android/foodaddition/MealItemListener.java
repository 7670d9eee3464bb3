/*
 * Callback for a click on one suggested food in a meal item list.
 */
package com.jaldevel.android.foodaddition;

import com.jaldevel.android.model.SuggestedFood;

public interface MealItemListener {

    void mealItemClicked(SuggestedFood food);
}
