/*
 * Drives the replacement screen using services from Injector. fetchOptions shows progress, asks
 * FoodService for the options, hides progress on either outcome, and passes the list to the view
 * on success. replaceFoodOnMeal asks SuggestionService to swap the two foods for the current date
 * and meal type, then shows the returned meal or a generic failure message.
 */
package com.jaldevel.android.foodreplacement;

import com.jaldevel.android.model.FoodService;
import com.jaldevel.android.model.SuggestedFood;
import com.jaldevel.android.model.SuggestedMeal;
import com.jaldevel.android.model.SuggestionService;
import com.jaldevel.android.suggestions.Injector;

import java.util.Date;
import java.util.List;

public class ReplaceFoodPresenter implements ReplaceFoodContract.Actions {

    private final FoodService foodService;
    private final SuggestionService suggestionService;
    private final ReplaceFoodContract.View view;

    private FoodService.FetchFoodOptionsCallback fetchFoodOptionsCallback;

    public ReplaceFoodPresenter(ReplaceFoodContract.View view) {
        this.view = view;
        this.foodService = Injector.provideFoodService();
        this.suggestionService = Injector.provideSuggestionService();
    }

    @Override
    public void fetchOptions(int type, int food_id) {
        // The callback is created once and reused by later fetches, such as those from each
        // onStart.
        if (this.fetchFoodOptionsCallback == null) {
            this.fetchFoodOptionsCallback = new FoodService.FetchFoodOptionsCallback() {
                @Override
                public void onFetchFoodSuccess(List<SuggestedFood> suggestedFoodList) {
                    hideProgress();
                    view.showOptions(suggestedFoodList);
                }

                @Override
                public void onFetchFoodFail(String message) {
                    // On failure progress is hidden and no message is shown.
                    hideProgress();
                }
            };
        }

        view.showProgress();

        this.foodService.fetchFoodOptions(type, food_id, this.fetchFoodOptionsCallback);
    }

    private void hideProgress() {
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void replaceFoodOnMeal(SuggestedFood foodBefore, SuggestedFood foodAfter, int mealType) {
        // The replacement is dated with the current time.
        suggestionService.replaceFoodOnMeal(foodBefore, foodAfter, new Date(), mealType, new SuggestionService.ReplaceFoodOnMealCallback() {
            @Override
            public void onComplete(SuggestedMeal suggestedMeal) {
                if (view != null) {
                    // Progress is hidden before the meal is shown, which finishes the activity in
                    // ReplaceFoodFragment.
                    view.hideProgress();
                    view.showMeal(suggestedMeal);
                }
            }

            @Override
            public void onFail(String message) {
                if (view != null) {
                    view.showGenericFailMessage();
                }
            }
        });
    }
}
