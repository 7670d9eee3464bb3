/*
 * Runs the general food search while an item is being created, so existing foods can be checked
 * first. It builds on the plain base search fragment, not the prediction one, and has no
 * prediction request. The meal type is read from the arguments before the base class sets up the
 * view. Once the base setup finishes, the host activity's circular progress bar is dismissed.
 */
package com.jaldevel.android.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaldevel.android.R;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.util.ActivityUtils;

import java.util.Date;

public class SearchFoodCreationCheckFragment
        extends BaseSearchResultFragment
{
    public static final String TAG = "search_food_creation_check_fragment";

    private MealType mealType;

    public static SearchFoodCreationCheckFragment newInstance(Date date, MealType mealType) {
        SearchFoodCreationCheckFragment f = new SearchFoodCreationCheckFragment();

        Bundle args = DSLocalBroadcastManager.newPayloadBundle(mealType);
        args = DSLocalBroadcastManager.newDatePayload(args, date);
        f.setArguments(args);

        return f;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle argument = getArguments();

        // Assigned before the super call, so the meal type is already set while the base class
        // builds the view.
        mealType = (MealType) DSLocalBroadcastManager.getPayload(argument);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override protected void onSetupFinished(Bundle savedInstanceState) {
        super.onSetupFinished(savedInstanceState);

        // Runs after the base setup, so the progress bar stays up until the screen is ready.
        ActivityUtils.dismissCircularProgressBar(getActivity());
    }

    @Override public String getPageTitle() {
        // An empty title; this screen is not a named tab.
        return "";
    }

    @Override protected int getEmptyMessage() {
        return R.string.create_item_empty_result_list;
    }

    @Override protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_create_iten;
    }

    @Override public int getQueryHint() {
        return R.string.search_creation_check_hint;
    }

    @Override protected DSLocalBroadcastManager.Action getSearchRequestAction() {
        // Uses the same action as the main food search in SearchResultFragment, because both call
        // fetchSearch.
        return DSLocalBroadcastManager.Action.SEARCH_RESULTS;
    }

    @Override public void removeHeader() {
    }

    @Override public void doNormalSearchRequest(String query, int currentPage, int pageSize) {
        volleyManager.fetchSearch(query, currentPage, pageSize);
    }
}
