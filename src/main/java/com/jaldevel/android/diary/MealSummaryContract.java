/*
 * Pairs the actions a meal-summary presenter accepts with the view operations it may call back.
 * Actions take the meal's ItemDiary list and MealType for starting, saving, adding or deleting a
 * meal. View covers showing or removing items, toggling the add button, dialogs, navigation and
 * highlighting the meal totals.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;

import java.util.Date;
import java.util.List;

public interface MealSummaryContract {
    interface Actions {
        /**
         * Receives the items, meal type, diary date as text and as a Date, and a bookmark flag
         * when the summary opens.
         */
        void startView(List<ItemDiary> itensResult, MealType meal, String mDiaryDate, boolean isBookmark, Date mDiaryDateChanged);

        void goBackToSearch(List<ItemDiary> itens);

        void closeView(List<ItemDiary> itens);

        void deleteItem(ItemDiary item);

        void addMealToDiary(List<ItemDiary> itens, MealType oldMealType);

        void saveMeal();

        void confirmSaveMeal(List<ItemDiary> itens, MealType newMealType);

        void confirmDeleteMeal(List<ItemDiary> itens, MealType oldMealType);

        void deleteMeal();
    }

    /**
     * Operations the presenter drives; an implementation only renders what it is told and keeps no
     * meal logic of its own.
     */
    interface View {

        void showItens(List<ItemDiary> itens);

        void removeItem(ItemDiary itemToDelete);

        void disableAddItensButton();

        void enableAddItensButton();

        void showEmptyList();

        void showSearch(List<ItemDiary> itens, MealType meal, boolean canShowMenuForItem);

        void showMealSavedMessage();

        void showSaveMealEdit();

        void showDeleteMealDialog();

        void showDiary(Date mDiaryDateChanged);

        void highlightMealNumbersNegative();

        void highlightMealNumbersPositive();
    }
}
