/*
 * Pairs the search screen's user actions with the view callbacks. SearchActivity implements View
 * and forwards cart events and button taps to a UserActionListener, and View's update and show
 * methods are the way back to the screen.
 */
package com.jaldevel.android.diary;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jaldevel.android.data.ItemDiary;

import java.util.List;

public interface SearchContract {

    interface UserActionListener {

        void addItem(final @NonNull ItemDiary itemDiary);

        void loadSummary(boolean fetchFreshData);

        void back();

        void removeItem(final @NonNull ItemDiary itemDiary);

        void updateItem(final @NonNull ItemDiary itemDiary);

        void commitMeal();

        void openSummaryView();

        void pauseView();
    }

    interface View {

        void updateMealItems(List<ItemDiary> items);

        void updateSummary(List<ItemDiary> items, boolean showBlink);

        void showDiary(List<ItemDiary> items);

        void showMealDetails();

        void showSummary();

        List<ItemDiary> getAddedItems();

        Context getContext();
    }

}
