/*
 * Runs the "my items" search tab on top of the prediction search base class and adds a create-item
 * button. The arguments hold the meal type, the date and a premium flag. A tap on the button
 * passes those same arguments to the food creation check activity. Typed searches and prediction
 * requests both call the my-items fetch, and a prediction sends an empty query. The host must
 * implement GeneralListeners, because onAttach casts the context to it. Each resume logs the
 * my-items screen to both trackers.
 */
package com.jaldevel.android.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldevel.android.R;
import com.jaldevel.android.foodcreation.FoodCreationCheckActivity;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.view.listener.GeneralListeners;

import java.util.Date;

public class SearchMyItensResultFragment
        extends PredictionSearchResultFragment
{

    private static final String PAGE_TITLE = "Meus itens";
    /**
     * Argument key under which newInstance stores the premium flag.
     */
    private static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    /**
     * The host activity, taken as a listener in onAttach.
     */
    private GeneralListeners mGeneralListeners;

    public static SearchMyItensResultFragment newInstance(Date date, MealType mealType, boolean premium) {

        SearchMyItensResultFragment f = new SearchMyItensResultFragment();

        Bundle args = DSLocalBroadcastManager.newPayloadBundle(mealType);
        args = DSLocalBroadcastManager.newDatePayload(args, date);
        // The flag goes into the same bundle as the meal type and date, so it travels with the
        // arguments passed to the creation activity.
        args.putBoolean(EXTRA_IS_PREMIUM, premium);
        f.setArguments(args);

        return f;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement GeneralListeners.
        mGeneralListeners = (GeneralListeners) context;
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The button comes from the layout the base class inflates; if that layout lacked this id,
        // findViewById would return null and the next line would throw.
        Button buttonSearchResultCreateItem = (Button) view.findViewById(R.id.button_search_result_create_item);
        buttonSearchResultCreateItem.setVisibility(View.VISIBLE);
        buttonSearchResultCreateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's whole argument bundle (meal type, date, premium flag) is
                // forwarded, so the creation flow starts with the same meal context.
                Bundle args = SearchMyItensResultFragment.this.getArguments();
                Intent intent = FoodCreationCheckActivity.createIntent(getActivity(), args);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override public void onResume() {
        super.onResume();

        String screen = getString(R.string.track_value_screen_my_items_search);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
    }

    @Override protected DSLocalBroadcastManager.Action getSearchRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_MY_ITENS_RESULTS;
    }

    @Override public void removeHeader() {
    }

    @Override public void doNormalSearchRequest(String query, int currentPage, int pageSize) {
        volleyManager.fetchMyItensSearch(query, currentPage, pageSize);
    }

    @Override
    protected void doPredictionSearchRequest(int pageSize) {
        // An empty query lists the user's own items unfiltered at the current page.
        volleyManager.fetchMyItensSearch("", getCurrentPage(), pageSize);
    }

    @Override
    protected DSLocalBroadcastManager.Action getPredictionSearchRequestAction() {
        // No prediction-specific action; predictions reuse the my-items fetch above.
        return null;
    }

    @Override public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.empty_search_my_itens_list_message;
    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_personal_iten_not_found;
    }

    @Override public int getQueryHint() {
        return R.string.search_my_itens_result_query_hint;
    }

}
