/*
 * Declares the suggestion operations: fetching suggested meals, replacing a food within a meal,
 * and adding meals or single items to the diary. Each reports its outcome through one of the
 * nested callback interfaces instead of a return value. Fetch and replace failures pass a message
 * string, while the diary callback's failure method takes no arguments.
 */
package com.jaldevel.android.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface SuggestionService {

    public interface FetchSuggestionsCallback{
        public void onFetchSuggestionsSucess(ArrayList<SuggestedMeal> suggestions);
        public void onFetchSuggestionsFail(String message);
    }

    public interface AddAllMealsToDiaryCallback{
        public void onAddAllMealsComplete();

        void onAddAllMealsFail();
    }

    public interface ReplaceFoodOnMealCallback{
        public void onComplete(SuggestedMeal meal);
        public void onFail(String errorMessage);
    }

    void addAllMealsToDiary(List<SuggestedMeal> mealList, AddAllMealsToDiaryCallback callback);
    void replaceFoodOnMeal(SuggestedFood foodBefore, SuggestedFood foodAfter, Date date, int mealId, ReplaceFoodOnMealCallback callback);

    void addItemToDiary(SuggestedMeal suggestedMeal, SuggestedFood food, AddAllMealsToDiaryCallback callback);
    /**
     * Fetch suggestions for given refDate and mealIds array
     * @param refDate
     * @param mealIds
     */
    void fetchSuggestions(String refDate, int[] mealIds, FetchSuggestionsCallback callback);
}
