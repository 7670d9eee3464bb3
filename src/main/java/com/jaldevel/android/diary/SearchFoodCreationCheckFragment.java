/*
 * Shows a food search that is run before a new item is created, built on BaseSearchResultFragment
 * instead of the prediction-capable base. The date and meal type go into the arguments. The meal
 * type is read back in onViewCreated before the base setup runs. Searches use the general
 * fetchSearch with results under SEARCH_RESULTS. When setup finishes, the circular progress bar on
 * the host activity is dismissed.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jaldevel.android.R;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSLocalBroadcastManager.Action;
import com.jaldevel.android.util.ActivityUtils;

import java.util.Date;

public class SearchFoodCreationCheckFragment extends BaseSearchResultFragment {

    public static final String TAG = "search_food_creation_check_fragment";

    private MealType mealType;

    public static SearchFoodCreationCheckFragment newInstance(Date date, MealType mealType) {
        SearchFoodCreationCheckFragment fragment = new SearchFoodCreationCheckFragment();
        Bundle args = DSLocalBroadcastManager.newDatePayload(DSLocalBroadcastManager.newPayloadBundle(mealType), date);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Read before calling super, so the field is already set when the base view setup runs;
        // the cast expects the MealType payload that newInstance stored.
        mealType = (MealType) DSLocalBroadcastManager.getPayload(getArguments());
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void onSetupFinished(Bundle savedInstanceState) {
        // The base setup completes first; only then is the progress bar dismissed.
        super.onSetupFinished(savedInstanceState);
        ActivityUtils.dismissCircularProgressBar(getActivity());
    }

    @Override
    protected Action getSearchRequestAction() {
        return Action.SEARCH_RESULTS;
    }


    @Override
    public void doNormalSearchRequest(String query, int start, int row) {
        // Same general search endpoint as the main food search, so the user sees existing items
        // matching the query.
        volleyManager.fetchSearch(query, start, row);
    }


    @Override
    public void doNormalSearchRequestRecommendation(String query, int start, int row, int trainingRecommender) {

    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_create_iten;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.create_item_empty_result_list;
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public void removeHeader() {

    }

    @Override
    public int getQueryHint() {
        return R.string.search_creation_check_hint;
    }
}
