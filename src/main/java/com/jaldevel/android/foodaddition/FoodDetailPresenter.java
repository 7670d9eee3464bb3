/*
 * Presenter for the food detail screen. fetchDetails loads the details and stores them, then
 * chains a units fetch. That fetch derives a base point rate, so calculatePoints can rescale
 * points for any measure and quantity without a network call. updateDetails makes the same service
 * call with a separate callback that only refreshes the nutrition info. Favorite, like/dislike and
 * add-to-diary go to the network and report through the view. The service callbacks are created
 * lazily and reused.
 */
package com.jaldevel.android.foodaddition;

import com.jaldevel.android.model.Food;
import com.jaldevel.android.model.FoodDetails;
import com.jaldevel.android.model.FoodService;
import com.jaldevel.android.model.GenericCallback;
import com.jaldevel.android.model.Measure;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.foodaddition.ToggleFavoriteBody;
import com.jaldevel.android.network.suggestions.AddItemBody;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.DSHelper;
import com.jaldevel.android.util.DateUtils;

import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FoodDetailPresenter implements FoodDetailContract.Actions {
    private final FoodDetailContract.View view;
    private final V2ProgramApi.V2ProgramApiProxy dsProgramApi;
    private FetchFoodDetailCallback fetchFoodDetailsCallback;
    private FetchUnitsCallback fetchFoodMeasuresCallback;
    private GenericCallback toggleDislikeCallback;
    private GenericCallback toggleLikeCallback;
    private FoodService foodService;
    private UpdateFoodDetailsCallback updateFoodDetailsCallback;
    /**
     * Points per 100 units of measure value times qty, set by setBasePoint once units arrive; it
     * stays 0 until then, so calculatePoints shows 0 before that.
     */
    private float pontosBase;
    /**
     * Last details from fetchDetails; FetchUnitsCallback reads their measure id, qty and points,
     * so a units success needs an earlier details success.
     */
    private FoodDetails details;

    public FoodDetailPresenter(FoodDetailContract.View view) {
        this.view = view;
        dsProgramApi = Injector.provideDSProgramApi("");
        foodService = Injector.provideFoodService();
    }

    @Override
    public void fetchDetails(long foodId, boolean isSearchedItem, int measureId, float qty) {
        // Created once and reused for later fetches.
        if (fetchFoodDetailsCallback == null) {
            fetchFoodDetailsCallback = new FetchFoodDetailCallback();
        }
        view.showProgress();
        foodService.fetchFoodDetails(foodId, measureId, isSearchedItem, qty, fetchFoodDetailsCallback);
    }

    @Override
    public void updateDetails(long foodId, boolean isSearchedItem, int measureId, float qty) {
        if (updateFoodDetailsCallback == null) {
            updateFoodDetailsCallback = new UpdateFoodDetailsCallback();
        }
        // Uses the nutrition spinner and a separate callback, so only the nutrition block
        // refreshes and no units fetch follows.
        view.showNutritionInfoProgress();
        foodService.fetchFoodDetails(foodId, measureId, isSearchedItem, qty, updateFoodDetailsCallback);
    }

    @Override
    public void fetchMeasures(long foodId) {
        if (fetchFoodMeasuresCallback == null) {
            fetchFoodMeasuresCallback = new FetchUnitsCallback();
        }
        foodService.fetchUnits(foodId, fetchFoodMeasuresCallback);
    }

    @Override
    public void changeQty(float qty, Measure measure, Food details) {

    }

    @Override
    public void changeMeasure(float qty, Measure measure, Food details) {

    }

    @Override
    public void toggleFavorite(long foodId, int measureId, float qty, boolean isFavorite) {
        // The flag is read as the current state: true deletes the favorite, false posts it; both
        // send the same body, and success only hides progress.
        String foodType = DSHelper.getFoodTypeAbbr();
        ToggleFavoriteBody favoriteBody = new ToggleFavoriteBody(foodType, foodId, measureId, qty);
        view.showProgress();

        if (isFavorite) {
            dsProgramApi.delFavorite(favoriteBody, new retrofit.Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    showNetworkFail();
                }
            });
        } else {
            dsProgramApi.postFavorite(favoriteBody, new retrofit.Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    showNetworkFail();
                }
            });
        }
    }

    @Override
    public void toggleDislike(long foodId, boolean isDislike) {
        view.showProgress();

        // True here calls likeFood and reports like success, false calls dislikeFood, so the flag
        // is read as the current disliked state.
        if (isDislike) {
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
            foodService.likeFood(foodId, toggleLikeCallback);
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
            foodService.dislikeFood(foodId, toggleDislikeCallback);
        }
    }

    @Override
    public void addFoodFromSuggestions(long foodId, Measure measure, int mealTypeId, float qty) {
        // The diary entry is always dated today as an ISO 8601 date, and every id and the qty are
        // sent as strings.
        String date = DateUtils.formatToISO8601Date(new Date());

        AddItemBody itemBody = new AddItemBody(date, String.valueOf(foodId), String.valueOf(measure.getId()), String.valueOf(mealTypeId), String.valueOf(qty), DSHelper.getFoodTypeAbbr());

        view.showProgress();
        foodService.addItemToDiary(itemBody, new FoodService.AddToDiaryCallback() {
            @Override
            public void onAddItemSuccess() {
                hideProgress();
                view.unlockAddButton();
                view.showSuggestions();
            }

            @Override
            public void onAddItemFailure(Exception e) {
                // The add button is unlocked on both outcomes; only success opens the suggestions.
                view.unlockAddButton();
                showNetworkFail();
            }
        });
    }

    @Override
    public void calculatePoints(Measure measure, float qty) {
        int points = calculateTotalPoints(measure, qty);
        view.showPoints(points);
    }

    private int calculateTotalPoints(Measure measure, float qty) {
        // Example: with pontosBase 6, measure value 50 and qty 3, this gives 6 / 100 * 50 * 3 = 9.
        return Math.round((pontosBase / 100) * measure.getValue() * qty);
    }

    private void setBasePoint(float qty, float points, Measure measure) {
        // Inverse of calculateTotalPoints: points 6, measure value 50 and qty 2 give 600 / 100 =
        // 6; a zero value or qty gives a float infinity or NaN rather than an exception.
        pontosBase = (points * 100) / (measure.getValue() * qty);
    }


    private void showNetworkFail() {
        // Shared failure path: hides general progress, then shows the network error.
        hideProgress();
        view.showNetworkErrorMessage();
    }

    private void hideProgress() {
        if (view != null) {
            view.hideProgress();
        }
    }


    private class FetchFoodDetailCallback implements FoodService.FetchFoodDetailsCallback {
        @Override
        public void onFetchDetailsSuccess(FoodDetails details) {
            FoodDetailPresenter.this.details = details;
            hideProgress();
            view.showDetails(details);
            // Units are fetched only after the details are stored, because the units callback
            // reads them; progress is hidden here and again when the units finish.
            fetchMeasures(details.getId());
        }

        @Override
        public void onFetchDetailsFailure(Exception e) {
            hideProgress();
            view.showLoadFoodFailMessage();
        }
    }

    private class FetchUnitsCallback implements FoodService.FetchFoodUnitsCallback {
        @Override
        public void onFetchFoodUnitsSuccess(List<Measure> measures) {
            if (view != null) {
                // The base measure id is stored as a string, so a non-numeric value throws
                // NumberFormatException; each unit with that id sets the base, and if none
                // matches, pontosBase keeps its previous value.
                int baseMeasureId = Integer.parseInt(details.getMeasureId());
                if (measures != null && measures.size() > 0) {
                    for (int i = 0; i < measures.size(); i++) {
                        Measure m = measures.get(i);
                        if (m.getId() == baseMeasureId) {
                            setBasePoint(details.getQty(), details.getPoints(), m);
                        }
                    }

                    view.showFoodUnits(measures);
                }
                // Progress is hidden even when the list is null or empty, in which case no units
                // are shown.
                hideProgress();
            }

        }

        @Override
        public void onFetchFoodUnitFailure(Exception e) {
            showNetworkFail();
        }
    }

    private class UpdateFoodDetailsCallback implements FoodService.FetchFoodDetailsCallback{
        @Override
        public void onFetchDetailsSuccess(FoodDetails details) {
            if (view != null) {
                view.hideNutritionalInfoProgress();
                // Only the nutrition info is refreshed; the stored details and pontosBase stay
                // unchanged.
                view.updateNutritionalInfo(details);
            }
        }

        @Override
        public void onFetchDetailsFailure(Exception e) {
            if (view != null) {
                view.hideNutritionalInfoProgress();
                view.showNetworkErrorMessage();
            }
        }
    }
}
