/*
 * Declares the suggestion operations: fetch meal suggestions for a date, replace a food in a meal,
 * and add whole meals or a single item to the diary. Each operation reports its result later
 * through one of the nested callback interfaces.
 */
package com.jaldevel.android.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface SuggestionService {
    interface ReplaceFoodOnMealCallback {
        void onComplete(SuggestedMeal suggestedMeal);
        void onFail(String message);
    }

    interface FetchSuggestionsCallback {
        /**
         * Receives the parsed meals together with the exercise points total from the same
         * response.
         */
        void onFetchSuggestionsSucess(ArrayList<SuggestedMeal> body, int exercisePoints);
        void onFetchSuggestionsFail(String message);
    }

    interface AddAllMealsToDiaryCallback {
        void onAddAllMealsComplete();
        /**
         * Unlike the other failure callbacks, this one gets no message.
         */
        void onAddAllMealsFail();
    }

    void fetchSuggestions(String date, int[] excludedMeals, FetchSuggestionsCallback callback);
    void replaceFoodOnMeal(SuggestedFood oldFood, SuggestedFood newFood, Date time, int meal, ReplaceFoodOnMealCallback callback);
    void addAllMealsToDiary(List<SuggestedMeal> mealsToAdd, AddAllMealsToDiaryCallback callback);
    void addItemToDiary(SuggestedMeal mealToAdd, SuggestedFood foodToAdd, AddAllMealsToDiaryCallback callback);
}
