/*
 * Fetches one meal's diary items with an authenticated GET with no body. The success action is
 * chosen by the caller rather than fixed, so one class serves every meal and each meal's receiver
 * hears only its own answer. Errors still go out as the shared BAD_REQUEST_ERROR, which does not
 * say which meal failed.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.DailyFoodItens;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * GET of one meal's diary items for a day, broadcast under the caller's MEAL_*_LIST action.
 */
public class DiaryMealsRequest implements Response.Listener<DailyFoodItens>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    /**
     * Set once in the constructor and read only on success.
     */
    private final DSLocalBroadcastManager.Action action;
    private GsonAuthenticatedRequest<DailyFoodItens> request;

    public DiaryMealsRequest(DSLocalBroadcastManager.Action action, String authenticationToken, Request.Priority priority, String url, Class<DailyFoodItens> objClass) {
        this.action = action;
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);
    }

    public GsonRequest<DailyFoodItens> getRequest() {
        return request;
    }

    @Override
    public void onResponse(DailyFoodItens result) {
        // The parsed DailyFoodItens object is sent as the payload as it is, with no copy or
        // filtering.
        localBroadcastManager.sendLocalBroadcast(action, result);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
