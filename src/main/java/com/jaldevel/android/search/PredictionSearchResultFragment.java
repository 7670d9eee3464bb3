/*
 * Adds a prediction search to the base search screen: a blank term shows suggested results instead
 * of running a text search. Prediction results arrive on their own broadcast action, are kept in
 * predictionSearchResult and are shown through onSearchFinished as a clone, with the page size
 * fixed at 21. First setup starts a prediction search; after recreation the saved prediction
 * result is replayed only if the last search was a prediction search. A normal search clears
 * isLastPredictionSearch.
 */
package com.jaldevel.android.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;

import com.jaldevel.android.model.SearchResult;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;

public abstract class PredictionSearchResultFragment extends BaseSearchResultFragment {

    protected static final String EXTRA_MEAL_ITENS = "extra_meal_itens";
    private static final String STATE_IS_LAST_PREDICTION_SEARCH = "state_is_last_prediction_search";
    private static final String STATE_PREDICTION_SEARCH_RESULT = "state_prediction_search_result";

    public SearchResult predictionSearchResult;
    public boolean isLastPredictionSearch = false;

    @Override
    protected void onSetupFinished(final Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            doPredictionSearch(false);
        } else {

            setLastPredictionSearch(savedInstanceState.getBoolean(STATE_IS_LAST_PREDICTION_SEARCH));

            if (isLastPredictionSearch) {
                predictionSearchResult = savedInstanceState.getParcelable(STATE_PREDICTION_SEARCH_RESULT);
                // Prediction pages use a fixed size of 21 items, set before the saved result is
                // replayed.
                setPageSize(21);
                onPredictionSearchFinished(predictionSearchResult);
            }
        }
    }

    @Override
    public abstract String getPageTitle();

    @Override
    public void onResume() {
        super.onResume();
        // A subclass may return null to skip the prediction receiver; the same check in onPause
        // keeps register and unregister paired.
        if (getPredictionSearchRequestAction() != null) {
            localBroadcastManager.registerLocalBroadcastReceiver(predictionSearchResultReceiver, getPredictionSearchRequestAction());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPredictionSearchRequestAction() != null) {
            localBroadcastManager.unregisterLocalBroadcastReceiver(predictionSearchResultReceiver);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        outState.putBoolean(STATE_IS_LAST_PREDICTION_SEARCH, isLastPredictionSearch);
        outState.putParcelable(STATE_PREDICTION_SEARCH_RESULT, predictionSearchResult);
        super.onSaveInstanceState(outState);
    }

    public void setLastPredictionSearch(final boolean lastPredictionSearch) {
        isLastPredictionSearch = lastPredictionSearch;
    }


    @Override
    public void doSearch(String searchTerm, boolean isEndlessSearch) {
        // A blank or whitespace-only term shows predictions rather than reaching the base search,
        // which would ignore it as too short.
        if (searchTerm == null || searchTerm.trim().isEmpty()) {
            doPredictionSearch(isEndlessSearch);
        } else {
            super.doSearch(searchTerm, isEndlessSearch);
        }

    }


    private void onPredictionSearchFinished(final SearchResult searchResult) {

        if (searchResult != null && searchResult.getTotalResults() > 0) {
            // onSearchFinished overwrites the given result's item list with the adapter's, so a
            // clone is passed and the kept prediction result does not get that list.
            onSearchFinished(searchResult.makeClone());
        } else {
            // Missing or empty predictions leave the adapter as it is and only refresh the empty
            // or results child.
            changeSearchContentIfCurrentAdapterIsEmpty();
        }
    }

    private BroadcastReceiver predictionSearchResultReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<SearchResult>() {
        @Override
        public void execute(final Context context, final SearchResult result) {

            predictionSearchResult = result;
            onPredictionSearchFinished(predictionSearchResult);

        }
    });

    @Override
    public void doNormalSearch(String searchTerm, final boolean endlessSearch){
        setLastPredictionSearch(false);
        super.doNormalSearch(searchTerm, endlessSearch);
    }


    public void doPredictionSearch(final boolean isEndlessSearch) {

        prepareForAdapterToSearch(isEndlessSearch);
        setPageSize(21);

        // Cached predictions are reused; a request is sent only when there is no cached result or
        // its list is empty.
        if (predictionSearchResult == null || predictionSearchResult.getSearchResult().isEmpty()) {

            setLastPredictionSearch(true);
            removeHeader();
            showProgressBar();
            doPredictionSearchRequest(pageSize);

        } else {
            setLastPredictionSearch(true);
            onPredictionSearchFinished(predictionSearchResult);

        }
    }

    protected abstract void doPredictionSearchRequest(int pageSize);

    protected abstract DSLocalBroadcastManager.Action getPredictionSearchRequestAction();

}
