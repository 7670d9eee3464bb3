/*
 * Implements SearchService over the Retrofit 2 V2SearchApi, which is either created through
 * RequestUtil or injected through the second constructor. fetchPrediction enqueues the call and
 * hands the parsed SearchResult, or a wrapped error, to the listener.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.network.V2SearchApi;
import com.jaldevel.android.util.RequestUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchServiceImpl implements SearchService {

    private V2SearchApi mProxy;

    public SearchServiceImpl() {

        mProxy = RequestUtil.newInstanceSearchApiProxy();

    }

    public SearchServiceImpl(V2SearchApi apiProxy) {

        mProxy = apiProxy;

    }


    @Override
    public void fetchPrediction(int mealTypeId, String mealIds, int dayOfWeek, String gender, int points, final OnSearchFetchCallback listener) {

        V2SearchApi proxy = mProxy;
        Call<SearchResult> request = proxy.fetchPrediction(mealTypeId, mealIds, dayOfWeek, gender, points);

        request.enqueue(new Callback<SearchResult>() {
            @Override
            public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {

                if (listener != null){

                    // Retrofit 2 gives a null body for non-2xx or empty responses, so those cases
                    // go down the failure path.
                    SearchResult searchResult = response.body();

                    if (searchResult != null){
                        listener.onSearchFetchSuccess(searchResult);
                    }else {
                        onFailure(call, new Exception("Couldn't parse the response"));
                    }

                }

            }

            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {

                if (listener != null){
                    // The Throwable is wrapped in an Exception to fit the callback signature. A
                    // null listener means the result is dropped.
                    listener.onSearchFetchFailed(new Exception(t));
                }

            }
        });

    }
}
