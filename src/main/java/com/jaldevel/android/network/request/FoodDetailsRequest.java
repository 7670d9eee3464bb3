/*
 * Wraps an authenticated GET for a food's details and turns its outcome into one local broadcast:
 * the parsed FoodDetails under FOOD_DETAILS, or BAD_REQUEST_ERROR. The object is both listener and
 * error listener of its own request, so a caller only has to queue getRequest().
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * GET of a food's details for a measure and quantity; broadcasts them as FOOD_DETAILS.
 */
public class FoodDetailsRequest implements Response.Listener<FoodDetails>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<FoodDetails> request;

    public FoodDetailsRequest(String authenticationToken, Request.Priority priority, String url, Class<FoodDetails> objClass) {
        // No body is sent, since a null body makes getBody() return null.
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);
    }

    public GsonRequest<FoodDetails> getRequest() {
        return request;
    }

    @Override
    public void onResponse(FoodDetails result) {
        // An empty answer parses to null and is broadcast as null here.
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.FOOD_DETAILS, result);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
