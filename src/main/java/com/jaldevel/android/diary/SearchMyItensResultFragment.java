/*
 * Lists the user's own created items in the shared search screen and adds a button that starts
 * item creation. The factory stores the meal type, the date, a premium flag and a recommendation
 * int in the arguments. onAttach casts the host to GeneralListeners. onCreateView shows the create
 * button, which passes this fragment's own arguments to FoodCreationCheckActivity, and sets the
 * title from resources. Every fetch hook calls fetchMyItensSearch. Only the normal search passes
 * the typed query; the others send an empty query and getCurrentPage() as the start.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.jaldevel.android.R;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSLocalBroadcastManager.Action;

import java.util.Date;

public class SearchMyItensResultFragment extends PredictionSearchResultFragment {

    /**
     * Set in onAttach by casting the host; a host that does not implement GeneralListeners causes
     * a ClassCastException there.
     */
    private GeneralListeners mGeneralListeners;
    private static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";

    /**
     * Filled in onCreateView from R.string.my_items; getPageTitle returns this initial value if it
     * is called before the view exists.
     */
    private String title = "";

    public static SearchMyItensResultFragment newInstance(Date date, MealType mealType, boolean isPremium, int searchRecommendation) {
        SearchMyItensResultFragment fragment = new SearchMyItensResultFragment();
        Bundle bundleMealType = DSLocalBroadcastManager.newPayloadBundle(mealType);
        Bundle bundleDate = DSLocalBroadcastManager.newDatePayload(bundleMealType, date);
        bundleDate.putBoolean(EXTRA_IS_PREMIUM, isPremium);
        bundleDate.putInt("mSearchRecommendation",searchRecommendation);
        fragment.setArguments(bundleDate);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mGeneralListeners = (GeneralListeners) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The button comes from the view that super.onCreateView inflates and is made visible only
        // by this subclass.
        Button btn = rootView.findViewById(R.id.button_search_result_create_item);

        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole arguments bundle (meal type, date, premium flag, recommendation int)
                // goes to the creation activity, so that screen gets the same meal context.
                Bundle bundle = SearchMyItensResultFragment.this.getArguments();
                Intent createIntent = FoodCreationCheckActivity.createIntent(getActivity(), bundle);
                startActivity(createIntent);
            }
        });

        // Read from resources here because getString needs the fragment to be attached, which
        // holds once onCreateView runs.
        title = getString(R.string.my_items);
        return rootView;
    }

    @Override
    protected Action getSearchRequestAction() {
        return Action.SEARCH_MY_ITENS_RESULTS;
    }

    @Override
    protected Action getSearchRecommendationRequestAction() {
        // Of the screens shown, only this one gives a recommendation result action.
        return Action.SEARCH_RECOMMENDATION_RESULTS;
    }

    @Override
    public void doNormalSearchRequest(String query, int start, int row) {
        volleyManager.fetchMyItensSearch(query, start, row);
    }

    @Override
    public void doNormalSearchRequestRecommendation(int start, int row) {
        // Empty query, current page as the start, and the start argument as the third value; the
        // row argument is not read.
        volleyManager.fetchMyItensSearch("", getCurrentPage(), start);
    }


    @Override
    protected Action getPredictionSearchRequestAction() {
        return null;
    }

    @Override
    protected void doPredictionSearchRequest(int row) {
        volleyManager.fetchMyItensSearch("", getCurrentPage(), row);
    }


    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_personal_iten_not_found;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.empty_search_my_itens_list_message;
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    @Override
    public void removeHeader() {

    }

    @Override
    public int getQueryHint() {
        return R.string.search_my_itens_result_query_hint;
    }

    @Override
    public void doNormalSearchRequestRecommendation(String query, int start, int row) {
        volleyManager.fetchMyItensSearch("", getCurrentPage(), row);
    }

    @Override
    public void doNormalSearchRequestRecommendation(String query, int start, int row, int trainingRecommender) {
        volleyManager.fetchMyItensSearch("", getCurrentPage(), row);
    }
}
