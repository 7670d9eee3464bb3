/*
 * Provides the exercise favorites tab of the search pager, built on
 * PredictionSearchResultFragment. Typed searches and prediction searches both call
 * fetchExerciseFavoriteSearch on volleyManager; the prediction search uses an empty query at the
 * current page. Results are requested under the favorite exercise result action, and no separate
 * prediction action is given. The class also supplies the tab title, the empty-list text and icon,
 * and the query hint.
 */
package com.jaldevel.android.search;

import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.Date;

public class SearchExerciseFavoritesResultFragment extends PredictionSearchResultFragment {
    private static final String PAGE_TITLE = "Favoritos";

    /**
     * Only the diary date is passed, in the bundle form that DSLocalBroadcastManager reads back.
     */
    public static SearchExerciseFavoritesResultFragment newInstance(Date date) {
        SearchExerciseFavoritesResultFragment fragment = new SearchExerciseFavoritesResultFragment();
        Bundle bundle = new Bundle();
        bundle = DSLocalBroadcastManager.newDatePayload(bundle, date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        // Each time the tab resumes, it logs a page view to Google Analytics and a content view to
        // Firebase under the same screen name.
        super.onResume();
        String screen = getString(R.string.track_value_screen_favorites_search);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
    }

    @Override
    protected DSLocalBroadcastManager.Action getSearchRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_FAVORITE_EXERCISE_RESULT;
    }

    @Override
    public void removeHeader() {

    }

    @Override
    public void doNormalSearchRequest(String query, int currentPage, int pageSize) {
        volleyManager.fetchExerciseFavoriteSearch(query,currentPage, pageSize);
    }
    @Override
    protected void doPredictionSearchRequest(int pageSize) {
        // An empty query at the current page lists favorites before the user types anything.
        volleyManager.fetchExerciseFavoriteSearch("",getCurrentPage(), pageSize);
    }

    @Override
    protected DSLocalBroadcastManager.Action getPredictionSearchRequestAction() {
        return null;
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.empty_search_favorite_result_list_message;
    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_exercise_bookmark;
    }

    @Override
    public int getQueryHint() {
        return R.string.search_favorite_result_query_hint;
    }
}
