/*
 * Runs the prediction search as a Retrofit 2 call queued on the proxy and turns the response into
 * a callback on the listener. The proxy comes from Injector by default or is passed in, which lets
 * callers supply their own API instance.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.Injector;
import com.jaldevel.android.network.V2SearchApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchServiceImpl implements SearchService {
	private V2SearchApi mProxy;

	public SearchServiceImpl() {
		mProxy = Injector.provideSearchApi();
	}

	public SearchServiceImpl(V2SearchApi proxy) {
		mProxy = proxy;
	}

	@Override
	public void fetchPrediction(final int regionId, final String query,
						 final int page,
						 final String userPredictionIds,
						 final int promotion,
						 final OnSearchFetchCallback listener) {
		// enqueue runs the request asynchronously. A missing body, as with an error status, is
		// routed through onFailure, so the listener sees a single failure path.
		mProxy.fetchPrediction(regionId, query, page, userPredictionIds, promotion)
                .enqueue(new Callback<SearchResult>() {
                    @Override
                    public void onResponse(final Call<SearchResult> call, final Response<SearchResult> response) {
                        if (listener != null) {
                            final SearchResult searchResult = response.body();
                            if (searchResult != null) {
                                listener.onSearchFetchSuccess(searchResult);
                            } else {
                                onFailure(call, new Exception("Couldn't parse the response"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<SearchResult> call, final Throwable t) {
                        // Wraps the throwable in an Exception, so callers receive an Exception
                        // whose cause is the original error; with a null listener the result is
                        // dropped.
                        if (listener != null) {
                            listener.onSearchFetchFailed(new Exception(t));
                        }
                    }
                });
	}
}
