/*
 * Sets up the shared search-result screen from PredictionSearchResultFragment to search exercises.
 * newInstance puts only the diary date into the fragment arguments. The base class then calls the
 * overridden hooks to get the broadcast action for results, to start the fetch through
 * volleyManager, and to get the empty-list icon, message, page title and query hint. The normal
 * search and the prediction search both go to the exercise fetch; the prediction search sends an
 * empty query with the current page as its start.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSLocalBroadcastManager.Action;

import java.util.Date;

public class SearchExerciseResultFragment extends PredictionSearchResultFragment {

    public static final String TAG = "search_exercise_result_fragment";
    /**
     * Fixed title text with a Unicode escape, not read from resources like the empty message and
     * the hint.
     */
    private static final String PAGE_TITLE = "Exerc\u00edcios";
    private String type;

    /**
     * No meal type is stored, unlike the food-related search screens.
     */
    public static SearchExerciseResultFragment newInstance(Date date) {
        SearchExerciseResultFragment fragment = new SearchExerciseResultFragment();
        Bundle args = DSLocalBroadcastManager.newDatePayload(new Bundle(), date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Action getSearchRequestAction() {
        return Action.SEARCH_EXERCISE_RESULT;
    }

    @Override
    public void doNormalSearchRequest(String query, int start, int row) {
        volleyManager.fetchExerciseSearch(query, start, row);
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
        volleyManager.fetchExerciseSearch("", getCurrentPage(), row);
    }

    @Override
    protected Action getSearchRecommendationRequestAction() {
        return null;
    }

    @Override
    public void doNormalSearchRequestRecommendation(int start, int row) {
        volleyManager.fetchRecommendationItemSearch("", getCurrentPage(), start, row);
    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_exercise_not_found;
    }

    @Override
    protected int getEmptyMessage(){
        return R.string.empty_search_exercise_list_message;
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
        return R.string.search_exercise_result_query_hint;
    }
}
