/*
 * Carries out the food detail screen's actions against FoodService and the program API, and
 * reports each result back through the View. A successful fetchDetails stores the details and then
 * fetches the measures; the measure callback uses those details to derive pontosBase, which
 * calculatePoints then scales for any measure and quantity. Callback objects are created lazily
 * and reused on later calls. Favorite toggling calls the program API directly, while likes,
 * dislikes and diary additions go through FoodService.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.data.GenericCallback;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.foodaddition.ToggleFavoriteBody;
import com.jaldevel.android.network.suggestions.AddItemBody;
import com.jaldevel.android.util.DateUtils;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FoodDetailPresenter implements com.jaldevel.android.diary.FoodDetailContract.Actions {
    private final V2ProgramApi dsProgramApi;
    private final FoodDetailContract.View view;
    private FoodService foodService;
    private FetchFoodDetailCallback fetchFoodDetailsCallback;
    private FetchUnitsCallback fetchFoodMeasuresCallback;
    private UpdateFoodDetailsCallback updateFoodDetailsCallback;
    private FoodDetails details;
    /**
     * Points per 100 measure units for the loaded food; it stays 0 until the measures arrive, so
     * calculatePoints returns 0 before then.
     */
    private float pontosBase;
    private GenericCallback toggleLikeCallback;
    private GenericCallback toggleDislikeCallback;

    public FoodDetailPresenter(FoodDetailContract.View view) {
        this.view = view;
        dsProgramApi = Injector.provideDSProgramApi();
        this.foodService = Injector.provideFoodService();
    }


    @Override
    public void fetchDetails(long foodTypeId, boolean isCustom, int foodTypeMultiplier, float qty) {
        // The callback is created on first use and reused, so repeated fetches share one instance.
        if (fetchFoodDetailsCallback == null) {
            fetchFoodDetailsCallback = new FetchFoodDetailCallback();
        }

        view.showProgress();
        foodService.fetchFoodDetails(foodTypeId, foodTypeMultiplier, isCustom, qty, fetchFoodDetailsCallback);
    }

    @Override
    public void updateDetails(long id, boolean isCustom, int foodTypeMultiplier, float quantityMultiplier) {
        if (updateFoodDetailsCallback == null) {
            updateFoodDetailsCallback = new UpdateFoodDetailsCallback();
        }
        // Uses its own progress indicator and callback, so a refresh updates only the nutrition
        // values and does not set details or fetch the measures again.
        view.showNutritionInfoProgress();
        foodService.fetchFoodDetails(id, foodTypeMultiplier, isCustom, quantityMultiplier, updateFoodDetailsCallback);

    }

    @Override
    public void fetchMeasures(long foodTypeId) {
        if (fetchFoodMeasuresCallback == null) {
            fetchFoodMeasuresCallback = new FetchUnitsCallback();
        }
        foodService.fetchUnits(foodTypeId, fetchFoodMeasuresCallback);
    }

    @Override
    public void toggleFavorite(long foodTypeId, int foodTypeMultiplier, float foodTypeQty, boolean isFavorite) {
        String foodTypeAbbr = DSHelper.getFoodTypeAbbr();
        ToggleFavoriteBody body = new ToggleFavoriteBody(foodTypeAbbr, foodTypeId, foodTypeMultiplier, foodTypeQty);
        view.showProgress();
        // The flag describes the current state: a favorite is removed with delFavorite, otherwise
        // it is added with postFavorite. Success only hides the progress and shows no message.
        if (isFavorite) {
            dsProgramApi.delFavorite(body, new Callback<retrofit.client.Response>() {
                @Override
                public void success(retrofit.client.Response response, retrofit.client.Response response2) {
                    FoodDetailPresenter.this.hideProgress();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    FoodDetailPresenter.this.showNetworkFail();
                }
            });
        } else {
            dsProgramApi.postFavorite(body, new Callback<retrofit.client.Response>() {
                @Override
                public void success(retrofit.client.Response response, retrofit.client.Response response2) {
                    FoodDetailPresenter.this.hideProgress();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    FoodDetailPresenter.this.showNetworkFail();
                }
            });
        }
    }

    @Override
    public void toggleDislike(long itemId, boolean isLiked) {
        view.showProgress();
        // The flag selects likeFood or dislikeFood, and each path has its own lazily created
        // callback so the matching success message is shown.
        if (isLiked) {
            if (toggleLikeCallback == null) {
                toggleLikeCallback = new GenericCallback() {
                    @Override
                    public void onFail() {
                        showNetworkFail();
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                        view.showLikeSuccessMessage();
                    }
                };
            }
            foodService.likeFood(itemId, toggleLikeCallback);
        } else {
            if (toggleDislikeCallback == null) {
                toggleDislikeCallback = new GenericCallback() {
                    @Override
                    public void onFail() {
                        showNetworkFail();
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                        view.showDislikeSuccessMessage();
                    }
                };
            }
            foodService.dislikeFood(itemId, toggleDislikeCallback);
        }
    }


    @Override
    public void changeQty(float foodTypeQty, Measure measure, Food foodData) {

    }

    @Override
    public void changeMeasure(float foodTypeQty, Measure measure, Food mealItemData) {

    }

    @Override
    public void addFoodFromSuggestions(long itemId, Measure itemMeasure, int trackId,
                                        float quantityMultiplier, Boolean isMealFavorite, Boolean isSuggested) {
        // The diary entry is dated with the current date, and every id and the quantity are sent
        // as strings; itemMeasure must not be null because its id is read here.
        String formatedDate = DateUtils.formatToISO8601Date(new Date());
        AddItemBody body = new AddItemBody(formatedDate, String.valueOf(itemId), String.valueOf(itemMeasure.getId()), String.valueOf(trackId),
                String.valueOf(quantityMultiplier), DSHelper.getFoodTypeAbbr(), isMealFavorite, isSuggested);

        view.showProgress();
        foodService.addItemToDiary(body, new FoodService.AddToDiaryCallback() {
            @Override
            public void onAddItemSuccess(long itemId) {
                hideProgress();
                // The add button is unlocked on both success and failure, so the user can retry
                // after an error.
                view.unlockAddButton();
                view.showSuggestions();
            }

            @Override
            public void onAddItemFailure(Exception error) {
                view.unlockAddButton();
                showNetworkFail();
            }
        });
    }

    @Override
    public void calculatePoints(Measure currentMeasure, float currentMultiplier) {
        int points = calculateTotalPoints(currentMeasure, currentMultiplier);
        view.showPoints(points);
    }

    private int calculateTotalPoints(Measure newMeasure, float foodTypeQty) {
        // Scales the base back to the chosen measure and quantity. Example: a pontosBase of 2 with
        // a measure value of 50 and quantity 3 gives round(0.02 × 50 × 3) = 3.
        return Math.round((pontosBase / 100.f) * newMeasure.getValue() * foodTypeQty);
    }

    private void setBasePoint(float foodTypeQty, float foodTypePoints, Measure foodTypeMeasure) {
        // Converts the food's stated points into points per 100 measure units. Example: 4 points
        // for quantity 2 of a measure with value 100 gives 400 / 200 = 2.
        pontosBase = (foodTypePoints * 100.f) / (foodTypeMeasure.getValue() * foodTypeQty);
    }

    private void showNetworkFail() {
        hideProgress();
        view.showNetworkErrorMessage();
    }

    private void hideProgress() {
        // Guards the progress call, so failure paths that go through showNetworkFail also skip it
        // when there is no view.
        if (view == null) {
            return;
        }

        view.hideProgress();
    }

    private class FetchUnitsCallback implements FoodService.FetchFoodUnitsCallback {

        @Override
        public void onFetchFoodUnitsSuccess(List<Measure> measures) {

            if (view == null) {
                return;
            }
            // Relies on details having been stored by FetchFoodDetailCallback, which is the step
            // that starts this fetch; the measure id arrives as a string and must parse as an int.
            int foodTypeUnitId = Integer.parseInt(details.getMeasureId());
            if (measures != null && measures.size() > 0) {
                // Every measure whose id equals the food's own unit resets the base points; if
                // none matches, pontosBase keeps its previous value.
                for (int i = 0; i < measures.size(); i++) {
                    Measure tempMeasure = measures.get(i);
                    if (tempMeasure.getId() == foodTypeUnitId) {
                        setBasePoint(details.getQty(), details.getPoints(), tempMeasure);
                    }
                }
                view.showFoodUnits(measures);
            }
            // Progress is hidden even when the list is null or empty, in which case no units are
            // shown.
            hideProgress();
        }

        @Override
        public void onFetchFoodUnitFailure(Exception error) {
            showNetworkFail();
        }
    }

    private class FetchFoodDetailCallback implements FoodService.FetchFoodDetailsCallback {

        @Override
        public void onFetchDetailsSuccess(FoodDetails foodDetails) {
            // The details are stored before the measures are requested, because the measure
            // callback reads this field.
            details = foodDetails;

            hideProgress();
            view.showDetails(foodDetails);
            fetchMeasures(details.getId());
        }

        @Override
        public void onFetchDetailsFailure(Exception error) {
            hideProgress();
            view.showLoadFoodFailMessage();
        }
    }


    private class UpdateFoodDetailsCallback implements FoodService.FetchFoodDetailsCallback {

        @Override
        public void onFetchDetailsSuccess(FoodDetails foodDetails) {

            if (view == null) {
                return;
            }
            view.hideNutritionalInfoProgress();
            view.updateNutritionalInfo(foodDetails);
        }

        @Override
        public void onFetchDetailsFailure(Exception error) {

            if (view == null) {
                return;
            }
            view.hideNutritionalInfoProgress();
            view.showNetworkErrorMessage();
        }
    }
}
