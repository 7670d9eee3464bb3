/*
 * Sets up the shared search-result screen to search the user's favorites. The factory stores the
 * meal type, the date and an int under "mSearchRecommendation" in the arguments. Every search hook
 * that does anything calls fetchFavoriteSearch, and results are tied to SEARCH_FAVORITE_RESULTS.
 * The prediction hook and the two-int recommendation hook both send an empty query with
 * getCurrentPage() as the start. The prediction and recommendation action hooks return null.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSLocalBroadcastManager.Action;

import java.util.Date;

public class SearchFavoritesResultFragment extends PredictionSearchResultFragment {

    private static final String PAGE_TITLE = "Favoritos";

    /**
     * The date payload is built from the meal-type bundle, and the returned bundle also gets the
     * recommendation int under the same key SearchMyItensResultFragment uses.
     */
    public static SearchFavoritesResultFragment newInstance(Date date, int searchRecommendation, MealType mealType) {
        SearchFavoritesResultFragment fragment = new SearchFavoritesResultFragment();
        Bundle bundleMealType = DSLocalBroadcastManager.newPayloadBundle(mealType);
        Bundle bundleDate = DSLocalBroadcastManager.newDatePayload(bundleMealType, date);
        bundleDate.putInt("mSearchRecommendation",searchRecommendation);
        fragment.setArguments(bundleDate);
        return fragment;
    }


    @Override
    protected Action getSearchRequestAction() {
        return Action.SEARCH_FAVORITE_RESULTS;
    }

    @Override
    public void doNormalSearchRequest(String query, int start, int row) {
        volleyManager.fetchFavoriteSearch(query, start, row);
    }

    @Override
    public void doNormalSearchRequestRecommendation(String query, int start, int row) {

    }

    @Override
    public void doNormalSearchRequestRecommendation(String query, int start, int row, int trainingRecommender) {

    }

    @Override
    protected Action getPredictionSearchRequestAction() {
        return null;
    }

    @Override
    protected void doPredictionSearchRequest(int row) {
        // Empty query with the current page as the start, so the unfiltered favorites list is
        // fetched page by page.
        volleyManager.fetchFavoriteSearch("", getCurrentPage(), row);
    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_food_bookmark;
    }

    @Override
    protected Action getSearchRecommendationRequestAction() {
        return null;
    }

    @Override
    public void doNormalSearchRequestRecommendation(int start, int row) {
        // Sends an empty query, getCurrentPage() as the start and this method's start argument as
        // the third value; the row argument is not read.
        volleyManager.fetchFavoriteSearch("", getCurrentPage(),start);
    }

    @Override
    protected int getEmptyMessage(){
        return R.string.empty_search_favorite_result_list_message;
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    public void removeHeader() {

    }

    @Override
    public int getQueryHint() {
        return R.string.search_favorite_result_query_hint;
    }
}
