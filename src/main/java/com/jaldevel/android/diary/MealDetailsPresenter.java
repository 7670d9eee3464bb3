/*
 * Defines the contract between the meal details view layer and its presenter. The nested
 * interactor is what the presenter needs from its host: premium state, date, meal type, the
 * current item list and its update, toolbar text, and subscription and suggestion actions. The
 * presenter repeats several of these and adds click and long-click listener factories, start and
 * stop, and resume and pause hooks that take a BroadcastReceiver and are meant to be called in
 * pairs with the same receiver.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.view.View;

import com.jaldevel.android.data.ItemDiary;

import java.util.ArrayList;
import java.util.Date;

public interface MealDetailsPresenter {


    interface MealDetailsInteractor{

        boolean isPremium();
        Date startWithDate();
        int getMealTypeId();
        ArrayList<ItemDiary> getMealItemsList();
        void updateMealItemsList(ArrayList<ItemDiary> items);
        void updateToolbarText (ArrayList<ItemDiary> items);
        void onLockClick();
        void onSaveSorrySubscriptionClick();
        void startSuggestionsFragment(int type);
    }
    void start();
    void stop();

    boolean isPremium();

    void resume(BroadcastReceiver broadcastReceiver);

    void updateToolbarText (ArrayList<ItemDiary> foodArrayList);
    ArrayList<ItemDiary> getMealItemsList();
    void updateMealItemsList(ArrayList<ItemDiary> items);

    View.OnClickListener provideMealItemClickListener();
    View.OnLongClickListener provideMealItemLongClickListener();
    View.OnClickListener provideAddFoodClickListener();
    View.OnClickListener provideAddMealClickListener(int typeMeal, int idMeal, Date dateMeal, String nameMeal);
    View.OnClickListener provideLockClickListener();
    View.OnClickListener provideSeeSuggestionsClickListener();

    Date startWithDate();
    int getMealTypeId();

    void pause(BroadcastReceiver broadcastReceiver);
    void provideSubscriberLockMeal();
}
