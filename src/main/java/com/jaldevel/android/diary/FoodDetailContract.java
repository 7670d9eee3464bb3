/*
 * Defines the contract between the food detail screen and its presenter. View lists the display
 * updates the presenter pushes after each request, and Actions lists the requests the screen can
 * make, which FoodDetailPresenter implements.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.Measure;

import java.util.List;

public interface FoodDetailContract {
    interface View {
        void showProgress();

        void hideProgress();

        /**
         * Pairs with showNutritionInfoProgress, a progress state separate from showProgress that
         * is used while only the nutrition values are refreshed.
         */
        void hideNutritionalInfoProgress();

        void showNetworkErrorMessage();

        void showLoadFoodFailMessage();

        void showDetails(FoodDetails foodDetails);

        void showPoints(int points);

        void showFoodUnits(List<Measure> measures);

        void showDislikeSuccessMessage();

        void showLikeSuccessMessage();

        void showNutritionInfoProgress();

        void updateNutritionalInfo(FoodDetails foodDetails);

        void unlockAddButton();

        void showSuggestions();
    }

    interface Actions {
        /**
         * fetchDetails drives the full screen load with showProgress, while updateDetails
         * refreshes only the nutrition values through updateNutritionalInfo.
         */
        void fetchDetails(long id, boolean isCustom, int foodTypeId, float foodTypeQty);

        void updateDetails(long id, boolean isCustom, int foodTypeId, float foodTypeQty);

        void fetchMeasures(long id);

        void toggleFavorite(long id, int foodTypeMultiplier, float foodTypeQty, boolean isFavorite);

        /**
         * The flag chooses the request: true sends a like, false sends a dislike.
         */
        void toggleDislike(long id, boolean isLiked);

        void changeQty(float modificadorAtual, Measure medida, Food item);

        void changeMeasure(float novoQuantityMultiplier, Measure novaMedida, Food item);

        void addFoodFromSuggestions(long itemId, Measure itemMeasure, int trackId,
                                     float quantityMultiplier, Boolean isMealFavorite, Boolean isSuggested);

        void calculatePoints(Measure currentMeasure, float currentMultiplier);
    }
}
