/*
 * Declares the screen-side operations for a meal details view: reporting whether adding a meal to
 * the diary succeeded, reacting to a long-pressed food, and opening search or item-detail screens.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.ItemDiary;

public interface MealDetailsView {
    void showSnackBarAddMealToDiary();

    void showSnackBarAddMealToDiaryFailure();

    void onItemMealLongClick(Food foodSelected);

    void startSearchActivity();

    void startItemDetailActivity(ItemDiary foodSearchResult);
}
