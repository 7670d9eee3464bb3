/*
 * Connects the replace-food view to the food and suggestion services. fetchOptions shows progress,
 * asks FoodService for alternatives, then hides progress and shows them. replaceFoodOnMeal sends
 * the old food, new food, current date and meal type to SuggestionService. It then hands the
 * returned meal to the view, or shows the generic failure.
 */
package com.jaldevel.android.suggestions;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;
import com.jaldevel.android.data.SuggestionService;

import java.util.Date;
import java.util.List;

public class ReplaceFoodPresenter implements ReplaceFoodContract.Actions {

    private final ReplaceFoodContract.View view;
    private final FoodService foodService;
    private final SuggestionService suggestionService;

    private FoodService.FetchFoodOptionsCallback fetchFoodOptionsCallback;

    public ReplaceFoodPresenter(ReplaceFoodContract.View view) {
        this.view = view;
        this.foodService = Injector.provideFoodService();
        this.suggestionService = Injector.provideSuggestionService();
    }

    @Override
    public void fetchOptions(int mealId, int foodCode) {
        // Created once and reused, so repeated fetches from onStart share one callback.
        if (fetchFoodOptionsCallback == null) {
            fetchFoodOptionsCallback = new FoodService.FetchFoodOptionsCallback() {
                @Override
                public void onFetchFoodSuccess(List<SuggestedFood> foodOptions) {
                    hideProgress();
                    view.showOptions(foodOptions);
                }

                @Override
                public void onFetchFoodFail(String errorMessage) {
                    // On failure progress is hidden, the error text is not used, and the existing
                    // list stays as it was.
                    hideProgress();
                }
            };
        }

        view.showProgress();
        foodService.fetchFoodOptions(mealId, foodCode, fetchFoodOptionsCallback);
    }

    private void hideProgress() {
        if (view == null) return;

        view.hideProgress();
    }

    @Override
    public void replaceFoodOnMeal(SuggestedFood foodToReplace, SuggestedFood newFood, int mealType) {
        // The date passed is the moment of the tap, taken with new Date().
        suggestionService.replaceFoodOnMeal(foodToReplace, newFood, new Date(), mealType, new SuggestionService.ReplaceFoodOnMealCallback() {
            @Override
            public void onComplete(SuggestedMeal suggestedMeal) {
                // The view is assigned in the constructor, so this check only matters if the
                // presenter was built with null.
                if (view == null) return;

                view.hideProgress();
                view.showMeal(suggestedMeal);
            }

            @Override
            public void onFail(String error) {
                if (view == null) return;

                view.showGenericFailMessage();
            }
        });
    }


}
