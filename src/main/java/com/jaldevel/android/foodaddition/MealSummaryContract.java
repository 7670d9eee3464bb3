/*
 * Pairs a presenter (Actions) with a view for a meal summary screen, where diary items of one meal
 * type are listed, saved to the diary or deleted. Actions drive the flow from start to closing,
 * and View lists the screen changes a presenter can request, such as item updates, button state,
 * dialogs and navigation to the diary or search.
 */
package com.jaldevel.android.foodaddition;

import com.jaldevel.android.model.ItemDiary;
import com.jaldevel.android.model.MealType;

import java.util.Date;
import java.util.List;

public interface MealSummaryContract {

    /**
     * Most actions receive the current item list on each call; saveMeal and deleteMeal take no
     * arguments.
     */
    interface Actions {

        void startView(List<ItemDiary> itens, MealType mealType, String mealName, boolean isEdit, Date date);

        void goBackToSearch(List<ItemDiary> itens);

        void confirmSaveMeal(List<ItemDiary> itens, MealType mealType);

        void confirmDeleteMeal(List<ItemDiary> itens, MealType mealType);

        void closeView(List<ItemDiary> itens);

        void saveMeal();

        void addMealToDiary(List<ItemDiary> itens, MealType mealType);

        void deleteMeal();

        void deleteItem(ItemDiary item);
    }

    interface View {

        void showItens(List<ItemDiary> itens);

        void showEmptyList();

        void disableAddItensButton();

        void enableAddItensButton();

        void removeItem(ItemDiary item);

        void showDiary(Date date);

        void showSearch(List<ItemDiary> itens, MealType mealType, boolean mIsPremium);

        void showMealSavedMessage();

        void showDeleteMealDialog();

        void highlightMealNumbersNegative();

        void highlightMealNumbersPositive();

        void showSaveMealEdit();

    }
}
