/*
 * Runs the favorites search tab on top of the prediction search base class. The arguments carry
 * the meal type as the bundle payload, with the date added on top. Typed and prediction searches
 * both call the favorites fetch, and a prediction sends an empty query. The tab supplies its own
 * result action, title, empty-state message, icon and hint, and logs a screen view to both
 * trackers on each resume.
 */
package com.jaldevel.android.search;

import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.Date;

public class SearchFavoritesResultFragment
        extends PredictionSearchResultFragment
{
    private static final String PAGE_TITLE = "Favoritos";

    public static SearchFavoritesResultFragment newInstance(Date date, MealType mealType) {
        SearchFavoritesResultFragment f = new SearchFavoritesResultFragment();

        // The meal type becomes the bundle's payload, and newDatePayload then adds the date to
        // that same bundle.
        Bundle args = DSLocalBroadcastManager.newPayloadBundle(mealType);
        args = DSLocalBroadcastManager.newDatePayload(args, date);
        f.setArguments(args);

        return f;
    }

    @Override public void onResume() {
        super.onResume();

        String screen = getString(R.string.track_value_screen_favorites_search);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
    }

    @Override protected DSLocalBroadcastManager.Action getSearchRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_FAVORITE_RESULTS;
    }

    @Override public void removeHeader() {
    }

    @Override public void doNormalSearchRequest(String query, int currentPage, int pageSize) {
        volleyManager.fetchFavoriteSearch(query, currentPage, pageSize);
    }

    @Override
    protected DSLocalBroadcastManager.Action getPredictionSearchRequestAction() {
        // No prediction-specific action; prediction requests below reuse the favorites endpoint.
        return null;
    }

    @Override public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.empty_search_favorite_result_list_message;
    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_food_bookmark;
    }

    @Override public int getQueryHint() {
        return R.string.search_favorite_result_query_hint;
    }

    @Override
    protected void doPredictionSearchRequest(int pageSize) {
        // Same fetch as a typed search but with an empty query, listing favorites unfiltered at
        // the current page.
        volleyManager.fetchFavoriteSearch("", getCurrentPage(), pageSize);
    }
}
