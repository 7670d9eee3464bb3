/*
 * Implements FoodService by forwarding each request to a V2ProgramApiProxy and wrapping the
 * caller's callback in a Retrofit Callback that turns success and failure into the matching
 * service call. A null caller callback is accepted: the request still runs and the outcome is
 * dropped. Like and dislike hit the same endpoint with a TogglePreferenceBody holding 0 or -1, and
 * each stores the caller's callback in a field that the inner callback class copies when it is
 * created, so each request keeps its own listener.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.foodaddition.TogglePreferenceBody;
import com.jaldevel.android.network.suggestions.AddItemBody;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FoodServiceImpl implements FoodService {

	/**
	 * Preference values sent in TogglePreferenceBody: 0 for like, -1 for dislike.
	 */
	private static final int LIKE = 0;
	private static final int DISLIKE = -1;
	private final V2ProgramApi.V2ProgramApiProxy apiProxy;
	/**
	 * These fields keep only the most recent like and dislike request; each new call replaces
	 * them.
	 */
	private ToggleLikeCallback toggleLikeCallback;
	private GenericCallback likeCallback;
	private ToggleDislikeCallback toggleDislikeCallback;
	private GenericCallback dislikeCallback;

	public FoodServiceImpl(V2ProgramApi.V2ProgramApiProxy apiProxy) {
		this.apiProxy = apiProxy;
	}

	/**
	 * Without an injected proxy, one is obtained from V2ProgramApi.getInstance.
	 */
	public FoodServiceImpl() {
		this.apiProxy = V2ProgramApi.getInstance("");
	}

	@Override
	public void fetchFoodDetails(long idItem, int measureId, boolean userItem, float quantity, final FetchFoodDetailsCallback callback) {
		// The proxy expects userItem before measureId, the reverse of this method's parameter
		// order.
		apiProxy.fetchFoodDetails(idItem, userItem, measureId, quantity, new Callback<FoodDetails>() {

            @Override
            public void success(FoodDetails foodDetails, Response response) {
                if (callback != null) {
                    callback.onFetchDetailsSuccess(foodDetails);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (callback != null) {
                    // The RetrofitError is handed over as the Exception, so callers can inspect
                    // the network cause.
                    callback.onFetchDetailsFailure(retrofitError);
                }
            }
        });
	}

	@Override
	public void fetchUnits(long idItem, final FetchFoodUnitsCallback callback) {
		apiProxy.fetchFoodMeasures(idItem, new Callback<List<Measure>>() {
			@Override
			public void success(List<Measure> measures, Response response) {
				if (callback != null) {
					callback.onFetchFoodUnitsSuccess(measures);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				if (callback != null) {
					callback.onFetchFoodUnitFailure(retrofitError);
				}
			}
		});
	}

	@Override
	public void addItemToDiary(AddItemBody itemBody, final AddToDiaryCallback callback) {
		apiProxy.addItemToDiary(itemBody, new Callback<Response>() {
			@Override
			public void success(Response response, Response response2) {
				if (callback != null) {
					callback.onAddItemSuccess();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				if (callback != null) {
					callback.onAddItemFailure(retrofitError);
				}
			}
		});
	}

	/**
	 * A new ToggleLikeCallback is created for every like. The GenericCallback it notifies is read
	 * from the field when it is created.
	 */
	@Override
	public void likeFood(long foodId, GenericCallback callback) {
		// Set before the inner callback is built because its field initializer reads likeCallback
		// at construction; swapping these two lines would bind the previous caller's callback.
		this.likeCallback = callback;
		toggleLikeCallback = new ToggleLikeCallback();
		TogglePreferenceBody body = new TogglePreferenceBody(LIKE, foodId);
		// Dislike calls the same proxy method; only the preference value in the body differs.
		apiProxy.toggleFoodUnlikeState(body, toggleLikeCallback);
	}
	
	@Override
	public void dislikeFood(long foodId, GenericCallback callback) {
		this.dislikeCallback = callback;
		toggleDislikeCallback = new ToggleDislikeCallback();
		TogglePreferenceBody body = new TogglePreferenceBody(DISLIKE, foodId);
		apiProxy.toggleFoodUnlikeState(body, toggleDislikeCallback);
	}

	private class ToggleLikeCallback implements Callback<Response> {

		/**
		 * Copied at construction, so an earlier like request still notifies its own caller after a
		 * later like has replaced the field.
		 */
		private final GenericCallback callback = likeCallback;

		@Override
		public void success(Response result, Response response) {
			if (callback != null) {
				callback.onComplete();
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			if (callback != null) {
				callback.onFail();
			}
		}		
	}
	
	private class ToggleDislikeCallback implements Callback<Response> {

		/**
		 * Copied when created, like ToggleLikeCallback, so overlapping dislikes each notify their
		 * own caller.
		 */
		private final GenericCallback callback = dislikeCallback;

		@Override
		public void success(Response result, Response response) {
			if (callback != null) {
				callback.onComplete();
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			if (callback != null) {
				callback.onFail();
			}
		}		
	}

	@Override
	public void fetchFoodOptions(int mealId, int foodId, final FetchFoodOptionsCallback callback) {
		apiProxy.fetchFoodOptions(mealId, foodId, new Callback<List<SuggestedFood>>() {

			@Override
			public void success(List<SuggestedFood> foodOptionsResponses, Response response) {
				if (callback != null) {
					callback.onFetchFoodSuccess(foodOptionsResponses);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (callback != null) {
					// Only the error's message is passed on, not the error itself.
					callback.onFetchFoodFail(error.getMessage());
				}
			}
		});
	}

}
