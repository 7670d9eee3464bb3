/*
 * Runs the exercise search tab on top of the prediction search base class. It supplies the
 * exercise fetch, the broadcast action its results arrive on, and the tab's title, empty-state
 * text, icon and query hint. Typed searches and prediction requests call the same exercise fetch;
 * a prediction is that fetch with an empty query. Each resume logs the exercise search screen to
 * both analytics trackers.
 */
package com.jaldevel.android.search;

import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.Date;

public class SearchExerciseResultFragment
        extends PredictionSearchResultFragment
{
    public static final String TAG = "search_exercise_result_fragment";

    private static final String PAGE_TITLE = "Exercícios";

    public static SearchExerciseResultFragment newInstance(Date date) {
        SearchExerciseResultFragment f = new SearchExerciseResultFragment();

        Bundle args = new Bundle();
        // newDatePayload returns the bundle to use, so args is reassigned to its result before it
        // is set as the fragment's arguments.
        args = DSLocalBroadcastManager.newDatePayload(args, date);
        f.setArguments(args);

        return f;
    }

    @Override public void onResume() {
        super.onResume();

        String screen = getString(R.string.track_value_screen_exercise_search);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
    }

    @Override protected DSLocalBroadcastManager.Action getPredictionSearchRequestAction() {
        // No separate broadcast action is given for predictions on this tab.
        return null;
    }

    @Override protected DSLocalBroadcastManager.Action getSearchRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_EXERCISE_RESULT;
    }

    @Override public void doNormalSearchRequest(String query, int currentPage, int pageSize) {
        volleyManager.fetchExerciseSearch(query, currentPage, pageSize);
    }

    @Override public void removeHeader() {
    }

    @Override public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.empty_search_exercise_list_message;
    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_exercise_not_found;
    }

    @Override public int getQueryHint() {
        return R.string.search_exercise_result_query_hint;
    }

    @Override
    protected void doPredictionSearchRequest(int pageSize) {
        // An empty query asks the exercise search for unfiltered results at the base class's
        // current page, so the tab has content before anything is typed.
        volleyManager.fetchExerciseSearch("", getCurrentPage(), pageSize);
    }
}
