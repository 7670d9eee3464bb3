/*
 * Declares the food operations the app can request. Each operation takes a callback instead of
 * returning a value, so its result arrives later through one method of a success and failure pair.
 * likeFood and dislikeFood report through GenericCallback, and every other operation reports
 * through the nested interface named after it.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.network.suggestions.AddItemBody;

import java.util.List;

public interface FoodService {
    public void likeFood(long idItem, GenericCallback callback);

    public void dislikeFood(long idItem, GenericCallback callback);

    public void addItemToDiary(AddItemBody addItemBody, final FoodService.AddToDiaryCallback callback);

    public void fetchFoodOptions(int page, int offset, final FoodService.FetchFoodOptionsCallback callback);

    public void fetchFoodDetails(long idDiary, int idItem, boolean isDiary, float defaultQuantity, final FoodService.FetchFoodDetailsCallback callback);

    public void fetchFoodSubstitutions(long idItem, final FoodService.FetchFoodSubstitutionsCallback callback);

    public void fetchUnits(long idItem, final FoodService.FetchFoodUnitsCallback callback);

    public interface FetchFoodDetailsCallback {
        void onFetchDetailsSuccess(FoodDetails foodDetails);

        void onFetchDetailsFailure(Exception e);
    }

    public interface AddToDiaryCallback {
        void onAddItemSuccess(long idItemDiary);

        void onAddItemFailure(Exception e);
    }

    /**
     * Failure here passes a String message, unlike the other callbacks, which pass an Exception.
     */
    public interface FetchFoodOptionsCallback {
        void onFetchFoodSuccess(List<SuggestedFood> suggestedList);

        void onFetchFoodFail(String errorMessage);
    }

    public interface FetchFoodSubstitutionsCallback {
        void onFetchFoodSubstitutionsSuccess(List<FoodSubstitution> foodSubstitutions);

        void onFetchFoodSubstitutionsFailure(Exception e);
    }

    public interface FetchFoodUnitsCallback {
        void onFetchFoodUnitsSuccess(List<Measure> units);

        void onFetchFoodUnitFailure(Exception e);
    }
}
