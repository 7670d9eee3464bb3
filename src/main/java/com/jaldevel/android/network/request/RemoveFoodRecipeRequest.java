package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * DELETE of a food or recipe diary entry; broadcasts REMOVE_FOOD_RECIPE with the removed entry's id
 * as a String when done.
 */
public class RemoveFoodRecipeRequest implements Response.Listener<Void>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private final String id;
    private GsonAuthenticatedRequest<Void> request;

    public RemoveFoodRecipeRequest(String authenticationToken, Request.Priority priority, String url, Class<Void> objClass, String id) {
        this.id = id;
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.DELETE, priority, url, objClass, null, this, this);
    }

    public GsonRequest<Void> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Void result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.REMOVE_FOOD_RECIPE, id);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
