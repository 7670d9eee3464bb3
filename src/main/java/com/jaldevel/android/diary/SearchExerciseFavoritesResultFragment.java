/*
 * Supplies the favorites page of the exercise search on top of PredictionSearchResultFragment:
 * query hint, empty-list icon and message, and the broadcast action for favorite exercise results.
 * Both typed searches and prediction searches go to fetchExerciseFavoriteSearch, the prediction
 * one with an empty term and the current page. The recommendation and prediction request actions
 * are null, and the recommendation overloads with a search term do nothing.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.Date;

public class SearchExerciseFavoritesResultFragment extends PredictionSearchResultFragment {

    /**
     * Returned by getPageTitle; SearchActivity's pager adapter takes its tab titles from string
     * resources by position instead.
     */
    private static final String PAGE_TITLE = "Favoritos";

    public static SearchExerciseFavoritesResultFragment newInstance(Date date) {
        SearchExerciseFavoritesResultFragment frag = new SearchExerciseFavoritesResultFragment();
        Bundle arguments = new Bundle();

        // The date is stored in the arguments through DSLocalBroadcastManager's date payload, the
        // same form SearchActivity reads from its intent.
        frag.setArguments(DSLocalBroadcastManager.newDatePayload(arguments, date));

        return frag;
    }

    @Override public int getQueryHint() {
        return R.string.search_favorite_result_query_hint;
    }

    @Override protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_exercise_bookmark;
    }

    @Override protected int getEmptyMessage() {
        return R.string.empty_search_favorite_result_list_message;
    }

    @Override protected DSLocalBroadcastManager.Action getSearchRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_FAVORITE_EXERCISE_RESULT;
    }

    @Override protected DSLocalBroadcastManager.Action getSearchRecommendationRequestAction() {
        return null;
    }

    @Override public void removeHeader() {

    }

    @Override public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override protected DSLocalBroadcastManager.Action getPredictionSearchRequestAction() {
        return null;
    }

    /**
     * Sends the calories and serving with an empty term and the current page.
     */
    @Override public void doNormalSearchRequestRecommendation(final int calories, final int serving) {
        volleyManager.fetchRecommendationItemSearch("", getCurrentPage(), calories, serving);
    }



    @Override public void doNormalSearchRequest(String searchTerm, int page, int pageSize) {
        volleyManager.fetchExerciseFavoriteSearch(searchTerm, page, pageSize);
    }

    /**
     * An empty term with the current page lists favorite exercises before anything is typed.
     */
    @Override protected void doPredictionSearchRequest(int pageSize) {
        volleyManager.fetchExerciseFavoriteSearch("", getCurrentPage(), pageSize);
    }

    @Override public void doNormalSearchRequestRecommendation(String searchTerm, int page, int pageSize) {

    }

    @Override public void doNormalSearchRequestRecommendation(String searchTerm, int page, int pageSize, int calories) {

    }
}
