/*
 * Declares the two sides of the suggestions screen. View is what the presenter drives: progress
 * indicators, meal lists, per-meal updates and result messages. Actions is what the screen calls
 * when the user acts or when lifecycle and activity results arrive. Both extend the
 * after-subscription contract, so one presenter also serves subscription calls. AddAllView and
 * MealView are narrower views for the add-all-meals button and for a single meal card.
 */
package com.jaldevel.android.suggestions;

import android.content.Intent;

import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;
import com.jaldevel.android.subscription.AfterSubscriptionContract;

import java.util.ArrayList;
import java.util.List;

public interface SuggestionsContract {
    interface View extends AfterSubscriptionContract.View{

        void showProgress();

        void hideProgress();

        /**
         * diarySuggestedPoints comes with the fetched list, and mealIdToFocus is the meal type id
         * to bring into view; the presenter passes a value it computed when the caller gave zero
         * or less.
         */
        void showSuggestedMeals(ArrayList<SuggestedMeal> suggestedMeals, int diarySuggestedPoints, int mealIdToFocus);

        void showFoodDetails(long code, String name, int scaleId, float quantity, int mealId);

        void showRecipeDetails(long code, String name, int scaleId, String scaleName, float quantity, int mealType, int points);

        void showItemAddedSuccessMessage();

        void showFoodOptions(SuggestedMeal sugestedMeal, SuggestedFood food);

        void showGenericFailMessage();

        void showItemAddedToDiaryMessage();

        void showMealItems(SuggestedMeal sugestedMeal, List<SuggestedFood> items);

        /**
         * Pairs with showMealProgress(int), which starts progress for a single meal card by its
         * type while a replacement suggestion loads.
         */
        void hideMealProgress(SuggestedMeal meal);


        void showLoadingSuggestionsProgress();

        void hideLoadingSuggestionsProgress();

        void unlockMealsButton();

        void lockAddMealsButton();

        void showAllMealsAddedMessage();

        void showUnlikedItemSuccessMessage(SuggestedMeal meal, SuggestedFood food);

        void showUndoUnlikeSucessMessage(SuggestedMeal meal);

        void showMeal(SuggestedMeal meal);

        void showDiary();

        void showSuggestedMeals();

        void showMealAddedMessage();

        void showMealProgress(int mealType);

        /**
         * Shown instead of a dislike request when the food is marked as not dislikeable.
         */
        void showImportantItemMessage(SuggestedFood food);

        /**
         * These three getters let the presenter redraw meals the view already holds instead of
         * fetching them again.
         */
        int getMealIdtoFocus();

        int getSuggestedMealsPoints();

        ArrayList<SuggestedMeal> getSuggestedMeals();
    }

    interface Actions extends AfterSubscriptionContract.Actions {
        void start();

        /**
         * A value of zero or less lets the presenter pick the meal to focus from the user's meal
         * alarm times.
         */
        void fetchMeals(int mealIdToFocus);

        void showOptions(SuggestedMeal sugestedMeal, SuggestedFood food);

        void addToDiary(SuggestedMeal sugestedMeal);

        void addItemToDiary(SuggestedMeal sugestedMeal, SuggestedFood food);

        void showItemDetails(SuggestedMeal sugestedMeal, SuggestedFood food);

        /**
         * Marks the food as disliked and then asks for a new suggestion for the same meal.
         */
        void addToBlackList(SuggestedMeal sugestedMeal, SuggestedFood food);

        void fetchNewSuggestion(SuggestedMeal meal);

        void addMealsToDiary(List<SuggestedMeal> suggeestedMeals);

        /**
         * Reverses addToBlackList by sending a like preference for the food.
         */
        void removeFromBlackList(SuggestedMeal meal, SuggestedFood suggestedFood);

        void onRecipeAddedToDiary();

        void onRecipeRemovedFromDiary();

        void onRecipeEdited();
        void onRecipeBookMarked();

        /**
         * Receives results from screens opened to replace, consume or view a food or recipe.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void stop();
    }

    interface AddAllView{

        void lockButton();

        void unlockButton();

        void showSucessMessage();
    }

    interface MealView{

        void focus();
        void showMealItems(List<SuggestedFood> foodList);

        void showMeal(SuggestedMeal meal);

        void showProgress();

        void hideProgress();

        void showGenericFailMessage();

        void showItemAddedSuccessMessage();

        void showFoodOptions(SuggestedMeal sugestedMeal, SuggestedFood sugestedFood);

        void showUnlikedItemSuccessMessage(SuggestedFood sugestedFood);

        void showUndoUnlikeSucessMessage();
    }
}
