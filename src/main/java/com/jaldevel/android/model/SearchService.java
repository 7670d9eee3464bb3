/*
 * Asynchronous fetch of predicted search results, reported through a success or failure callback.
 */
package com.jaldevel.android.model;

public interface SearchService {

    void fetchPrediction(int mealTypeId, String mealIds, int dayOfWeek, String gender, int points, OnSearchFetchCallback listener);


    interface OnSearchFetchCallback {

        void onSearchFetchSuccess(SearchResult result);
        void onSearchFetchFailed(Exception ex);

    }
}
