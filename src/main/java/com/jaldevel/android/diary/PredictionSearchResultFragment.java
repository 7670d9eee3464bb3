/*
 * Base fragment for search results that falls back to a "prediction" search whenever the query is
 * empty. A prediction result arrives through a local broadcast receiver, registered only while the
 * fragment is resumed and only when the subclass supplies an action. The result is cached in
 * predictionSearchResult and, with the isLastPredictionSearch flag, saved in the instance state. A
 * restored fragment that last showed predictions reuses the cached result without a new request.
 * Subclasses supply the request methods and broadcast actions; a normal query goes through the
 * base search path and clears the flag.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;

import com.jaldevel.android.data.SearchResult;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;

public abstract class PredictionSearchResultFragment extends BaseSearchResultFragment {

    /**
     * Saved-state keys for the cached prediction result and the flag telling whether it is the one
     * on screen.
     */
    private static final String STATE_PREDICTION_SEARCH_RESULT = "state_prediction_search_result";
    private static final String STATE_IS_LAST_PREDICTION_SEARCH = "state_is_last_prediction_search";
    /**
     * Cached prediction result; doPredictionSearch replays it instead of requesting again while it
     * holds at least one item.
     */
    public SearchResult predictionSearchResult;
    protected static final String EXTRA_MEAL_ITENS = "extra_meal_itens";

    /**
     * indica se a busca correspondente à página atual foi uma busca por predições ou não
     */
    public boolean isLastPredictionSearch = false;

    /**
     * Caches each broadcast result before rendering it, so a later empty query or a state save can
     * reuse it.
     */
    private BroadcastReceiver predictionSearchResultReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<SearchResult>() {
        @Override
        public void execute(Context context, SearchResult predictionSearchResponse) {
            predictionSearchResult = predictionSearchResponse;
            onPredictionSearchFinished(predictionSearchResult);
        }
    });


    @Override
    protected void onSetupFinished(Bundle savedInstanceState) {
        // A first creation starts a prediction search straight away; a restored one requests
        // nothing.
        if (savedInstanceState == null) {
            doPredictionSearch(false);
            return;
        } else {

            setLastPredictionSearch(savedInstanceState.getBoolean(STATE_IS_LAST_PREDICTION_SEARCH));
            // Restores the page size used for predictions before replaying the saved result, so
            // paging matches a fresh prediction search.
            if (isLastPredictionSearch) {
                predictionSearchResult = savedInstanceState.getParcelable(STATE_PREDICTION_SEARCH_RESULT);
                setPageSize(21);
                onPredictionSearchFinished(predictionSearchResult);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A subclass that returns null for the action never gets a receiver; a result broadcast
        // while the fragment is paused is not received.
        if (getPredictionSearchRequestAction() != null) {
            localBroadcastManager.registerLocalBroadcastReceiver((BroadcastReceiver) predictionSearchResultReceiver, getPredictionSearchRequestAction());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPredictionSearchRequestAction() != null) {
            localBroadcastManager.unregisterLocalBroadcastReceiver((BroadcastReceiver) predictionSearchResultReceiver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The result is saved even when the flag is false, but onSetupFinished replays it only
        // when the flag is true.
        outState.putBoolean(STATE_IS_LAST_PREDICTION_SEARCH, isLastPredictionSearch);
        outState.putParcelable(STATE_PREDICTION_SEARCH_RESULT, predictionSearchResult);
        super.onSaveInstanceState(outState);
    }

    public void setLastPredictionSearch(boolean lastPredictionSearch) {
        isLastPredictionSearch = lastPredictionSearch;
    }

    /**
     * Busca por uma predição para o simpleQuery caso este esteja vazio.
     *
     * @param resetCurrentAdapter caso a busca seja para recriar o adapter
     */
    @Override
    public void doSearch(String simpleQuery, boolean resetCurrentAdapter) {

        // A null, empty or whitespace-only query, for example "  ", runs a prediction search;
        // "rice" goes to the normal search.
        if (simpleQuery == null || simpleQuery.trim().isEmpty()) {
            doPredictionSearch(resetCurrentAdapter);
        } else {
            super.doSearch(simpleQuery, resetCurrentAdapter);
        }
    }

    /**
     * A result with at least one total result is handed on as its makeClone() copy; a null or
     * zero-result response instead lets the base class change the content if the adapter is still
     * empty.
     */
    private void onPredictionSearchFinished(SearchResult predictionSearchResult) {
        if (predictionSearchResult != null && predictionSearchResult.getTotalResults() > 0) {
            onSearchFinished(predictionSearchResult.makeClone());
        } else {
            changeSearchContentIfCurrentAdapterIsEmpty();
        }
    }

    @Override
    public void doNormalSearch(String simpleQuery, boolean resetCurrentAdapter) {
        // Clearing the flag first means a later state save does not replay the prediction result
        // over this normal search.
        setLastPredictionSearch(false);
        super.doNormalSearch(simpleQuery, resetCurrentAdapter);
    }

    public void doPredictionSearch(boolean resetCurrentAdapter) {

        // The adapter is prepared and the page size set to 21 before either branch, so a cached
        // replay and a new request use the same page size.
        prepareForAdapterToSearch(resetCurrentAdapter);
        setPageSize(21);

        // A cached non-empty result is shown again without a request; otherwise the header is
        // removed and the progress bar shown until the broadcast arrives.
        if (predictionSearchResult != null && !predictionSearchResult.getSearchResult().isEmpty()) {
            setLastPredictionSearch(true);
            onPredictionSearchFinished(predictionSearchResult);
        } else {

            setLastPredictionSearch(true);
            removeHeader();
            showProgressBar();
            // A positive mSearchRecommendation routes through the recommendation request instead
            // of the prediction request.
            if (mSearchRecommendation > 0) {
                doNormalSearchRequestRecommendation(pageSize, mSearchRecommendation);
            } else {
                doPredictionSearchRequest(pageSize);
            }
        }
    }

    @Override
    public abstract void doNormalSearchRequestRecommendation(String simpleQuery, int originalCategory, int recommendation, int page);

    public abstract void doNormalSearchRequestRecommendation(int originalCategory, int recommendation);

    public abstract void doNormalSearchRequestRecommendation(String simpleQuery, int page, int recommendation);

    protected abstract void doPredictionSearchRequest(int page);

    /**
     * Returning null turns off receiver registration in onResume and onPause.
     */
    protected abstract DSLocalBroadcastManager.Action getPredictionSearchRequestAction();

    protected abstract DSLocalBroadcastManager.Action getSearchRecommendationRequestAction();

    @Override
    public abstract String getPageTitle();

}
