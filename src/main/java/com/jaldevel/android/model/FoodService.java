/*
 * Asynchronous food operations: fetching details, measures and alternative options, adding an item
 * to the diary, and liking or disliking a food. Each call returns nothing and reports its outcome
 * later through the callback it was given.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.network.suggestions.AddItemBody;

import java.util.List;

public interface FoodService {
	
	/**
	 * The measure id comes before userItem here; FoodServiceImpl reorders them for the API call.
	 */
	void fetchFoodDetails(long idItem, int measureId, boolean userItem, float quantity, FetchFoodDetailsCallback callback);
	void fetchUnits(long idItem, FetchFoodUnitsCallback callback);
	void addItemToDiary(AddItemBody item, AddToDiaryCallback callback);
	/**
	 * Like and dislike report only completion or failure, with no payload.
	 */
	void likeFood(long idItem, GenericCallback callback);
	void dislikeFood(long idItem, GenericCallback callback);
	void fetchFoodOptions(int mealId, int foodId, FetchFoodOptionsCallback callback);

	public interface FetchFoodDetailsCallback {
		void onFetchDetailsSuccess(FoodDetails details);
		void onFetchDetailsFailure(Exception exception);
	}

	public interface FetchFoodUnitsCallback {
		void onFetchFoodUnitsSuccess(List<Measure> measure);
		void onFetchFoodUnitFailure(Exception exception);
	}

	public interface FetchFoodOptionsCallback {
		void onFetchFoodSuccess(List<SuggestedFood> ingredients);
		/**
		 * Failure arrives as a message string, unlike the other callbacks, which receive an
		 * Exception.
		 */
		void onFetchFoodFail(String error);
	}

	public interface AddToDiaryCallback {
		void onAddItemSuccess();
		void onAddItemFailure(Exception e);
	}
}
