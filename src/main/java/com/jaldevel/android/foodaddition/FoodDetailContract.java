/*
 * Defines the two-way contract between the food detail screen and its presenter. The presenter
 * implements Actions to start work, and reports progress, results and errors back through View.
 */
package com.jaldevel.android.foodaddition;

import com.jaldevel.android.model.Food;
import com.jaldevel.android.model.FoodDetails;
import com.jaldevel.android.model.Measure;

import java.util.List;

public interface FoodDetailContract {
    /**
     * Calls the presenter makes back to the screen; the nutrition progress pair is separate from
     * the general pair, so a details update can show its own spinner.
     */
    public interface View {
        void showProgress();

        void hideProgress();

        void showDetails(FoodDetails foodDetails);

        void showFoodUnits(List<Measure> measureList);

        void showLoadFoodFailMessage();

        void showNetworkErrorMessage();

        void showPoints(int points);

        void unlockAddButton();

        void showSuggestions();

        void showLikeSuccessMessage();

        void showDislikeSuccessMessage();

        void showNutritionInfoProgress();

        void hideNutritionalInfoProgress();

        void updateNutritionalInfo(FoodDetails details);
    }

    /**
     * Requests from the screen to the presenter; those that reach the network return their outcome
     * later through View.
     */
    public interface Actions {
        void fetchDetails(long foodId, boolean isSearchedItem, int measureId, float qty);

        void updateDetails(long foodId, boolean userItem, int measureId, float qty);

        void fetchMeasures(long foodId);

        void calculatePoints(Measure measure, float qty);

        void toggleFavorite(long foodId, int measureId, float qty, boolean isFavorite);

        void toggleDislike(long foodId, boolean isDislike);

        void addFoodFromSuggestions(long foodId, Measure measure, int mealTypeId, float qty);

        void changeQty(float qty, Measure measure, Food details);

        void changeMeasure(float qty, Measure measure, Food details);
    }
}
