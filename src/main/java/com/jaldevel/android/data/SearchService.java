/*
 * Declares an asynchronous prediction search whose result or failure is delivered through
 * OnSearchFetchCallback.
 */
package com.jaldevel.android.data;

public interface SearchService {
	void fetchPrediction(int regionId, String query, int page, String userPredictionIds, int promotion, OnSearchFetchCallback callback);

	public interface OnSearchFetchCallback {
		void onSearchFetchSuccess(SearchResult result);
		void onSearchFetchFailed(Exception e);
	}
}
