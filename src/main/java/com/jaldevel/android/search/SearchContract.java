/*
 * Separates the search screen from its presenter. View holds what the presenter asks the screen to
 * show, and UserActionListener holds what the screen reports back to it.
 */
package com.jaldevel.android.search;

import android.support.annotation.NonNull;

import com.jaldevel.android.model.ItemDiary;

import java.util.List;

public interface SearchContract {

    interface View {
        /**
         * In SearchActivity, wasAdded makes the summary bar blink.
         */
        void updateSummary(List<ItemDiary> summary, boolean wasAdded);
        void updateMealItems(List<ItemDiary> mealItems);
        void  showSummary();

        void showDiary(List<ItemDiary> itens);


    }

    interface UserActionListener {
        void openSummaryView();

        void commitMeal();

        void addItem(@NonNull ItemDiary itemDiary);
        void updateItem(@NonNull ItemDiary itemDiary);
        void removeItem(@NonNull ItemDiary itemDiary);
        void loadSummary(boolean userInteraction);
        void pauseView();

        void back();
    }
}
