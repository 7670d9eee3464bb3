/*
 * Adapts the food-related API calls to the app's own listener interfaces. Each public method
 * forwards its arguments to the V2ProgramApi proxy along with a Retrofit Callback, and that
 * callback passes the success payload or the RetrofitError on to the caller's listener. A null
 * listener skips every notification, so callers may fire and forget. The proxy is the only shared
 * state and is fixed at construction. Like and dislike send the same body type to the same
 * endpoint and differ only in the preference value they carry.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.Injector;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.foodaddition.TogglePreferenceBody;
import com.jaldevel.android.network.suggestions.AddItemBody;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FoodServiceImpl implements FoodService {

    /**
     * Preference values placed in TogglePreferenceBody; since like and dislike both call
     * toggleFoodUnlikeState, this number is the only thing that tells the two requests apart.
     */
    private static final int LIKE = 0;
    private static final int DISLIKE = -1;

    private final V2ProgramApi apiProxy;

    /**
     * Lets a caller such as a test supply its own proxy instead of the injected one.
     */
    public FoodServiceImpl(final V2ProgramApi apiProxy) {
        this.apiProxy = apiProxy;
    }

    /**
     * Default path for app code: the proxy comes from Injector.
     */
    public FoodServiceImpl() {
        this.apiProxy = Injector.provideDSProgramApi();
    }

    @Override
    public void fetchFoodDetails(long id, int measureId, boolean defaultMeasure, float quantity, final FetchFoodDetailsCallback callback) {
        // The proxy takes defaultMeasure before measureId, the reverse of this method's parameter
        // order, so the call must be rechecked whenever either signature changes.
        apiProxy.fetchFoodDetails(id, defaultMeasure, measureId, quantity, new Callback<FoodDetails>() {
            @Override
            public void success(FoodDetails food, Response response) {
                if (null != callback) {
                    callback.onFetchDetailsSuccess(food);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (null != callback) {
                    callback.onFetchDetailsFailure(error);
                }
            }
        });
    }

    @Override
    public void fetchFoodSubstitutions(long id, final FetchFoodSubstitutionsCallback callback) {
        apiProxy.fetchFoodSubstitutions(id, new Callback<List<FoodSubstitution>>() {
            @Override
            public void success(List<FoodSubstitution> list, Response response) {
                if (null != callback) {
                    callback.onFetchFoodSubstitutionsSuccess(list);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (null != callback) {
                    callback.onFetchFoodSubstitutionsFailure(error);
                }
            }
        });
    }

    @Override
    public void fetchUnits(long id, final FetchFoodUnitsCallback callback) {
        apiProxy.fetchFoodMeasures(id, new Callback<List<Measure>>() {
            @Override
            public void success(List<Measure> measureList, Response response) {
                if (null != callback) {
                    callback.onFetchFoodUnitsSuccess(measureList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (null != callback) {
                    callback.onFetchFoodUnitFailure(error);
                }
            }
        });
    }

    @Override
    public void addItemToDiary(AddItemBody addItemBody, final AddToDiaryCallback callback) {
        apiProxy.addItemToDiary(addItemBody, new Callback<List<FoodAddedResponse>>() {
            @Override
            public void success(List<FoodAddedResponse> addedResponse, Response response) {
                if (callback != null) {
                    // The server replies with a list, and only the first entry's code is reported.
                    // A null list, an empty list or a null first entry all report success with 0L
                    // rather than a failure, e.g. [] gives onAddItemSuccess(0).
                    if (addedResponse != null && !addedResponse.isEmpty() && addedResponse.get(0) != null) {
                        callback.onAddItemSuccess(addedResponse.get(0).getCodigo());
                    } else {
                        callback.onAddItemSuccess(0L);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onAddItemFailure(error);
                }
            }
        });
    }

    @Override
    public void likeFood(long foodId, GenericCallback callback) {
        // Each response is delivered to the callback of the call that made the request.
        TogglePreferenceBody body = new TogglePreferenceBody(LIKE, foodId);
        apiProxy.toggleFoodUnlikeState(body, new ToggleLikeCallback(callback));
    }

    @Override
    public void dislikeFood(long foodId, GenericCallback callback) {
        // Same endpoint as likeFood; only the DISLIKE value in the body differs, and a separate
        // callback class reports the outcome.
        final TogglePreferenceBody body = new TogglePreferenceBody(DISLIKE, foodId);
        apiProxy.toggleFoodUnlikeState(body, new ToggleDislikeCallback(callback));
    }

    @Override
    public void fetchFoodOptions(final int quantity, final int page, final FetchFoodOptionsCallback callback) {

        apiProxy.fetchFoodOptions(quantity, page, new Callback<List<SuggestedFood>>() {
            @Override
            public void success(List<SuggestedFood> foods, Response response) {
                if (null != callback) {
                    callback.onFetchFoodSuccess(foods);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (null != callback) {
                    // Unlike the other fetches, failure hands over only the error's message text,
                    // not the RetrofitError itself.
                    callback.onFetchFoodFail(error.getMessage());
                }

            }
        });
    }

    /**
     * Holds the callback given when the request is made. A null
     * callback makes the response a no-op.
     */
    private class ToggleLikeCallback implements Callback<Response> {

        private final GenericCallback likeCallback;

        ToggleLikeCallback(GenericCallback likeCallback) {
            this.likeCallback = likeCallback;
        }

        @Override
        public void success(Response response, Response response2) {
            if (likeCallback == null) {
                return;
            }
            likeCallback.onComplete();
        }

        @Override
        public void failure(RetrofitError error) {
            if (likeCallback == null) {
                return;
            }
            likeCallback.onFail();
        }
    }

    /**
     * Dislike counterpart of ToggleLikeCallback: a null listener makes both outcomes no-ops;
     * otherwise success maps to onComplete and any RetrofitError maps to onFail, with the error
     * itself dropped.
     */
    private class ToggleDislikeCallback implements Callback<Response> {

        private final GenericCallback dislikeCallback;

        ToggleDislikeCallback(GenericCallback dislikeCallback) {
            this.dislikeCallback = dislikeCallback;
        }

        @Override
        public void success(Response response, Response response2) {
            if (dislikeCallback == null) {
                return;
            }
            dislikeCallback.onComplete();
        }

        @Override
        public void failure(RetrofitError error) {
            if (dislikeCallback == null) {
                return;
            }
            dislikeCallback.onFail();
        }
    }
}
