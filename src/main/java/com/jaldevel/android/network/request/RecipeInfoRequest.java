/*
 * Runs an authenticated GET for a recipe and turns the answer into one broadcast: the parsed
 * RecipeInfo under RECIPE_INFO, or BAD_REQUEST_ERROR. The object listens to its own request for
 * both outcomes, so a caller only queues getRequest().
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.RecipeInfo;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * GET of a recipe's ingredients, directions and points; broadcasts them as RECIPE_INFO.
 */
public class RecipeInfoRequest implements Response.Listener<RecipeInfo>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<RecipeInfo> request;

    public RecipeInfoRequest(String authenticationToken, Request.Priority priority, String url, Class<RecipeInfo> objClass) {
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);
    }

    public GsonRequest<RecipeInfo> getRequest() {
        return request;
    }

    @Override
    public void onResponse(RecipeInfo result) {
        // Sent as parsed; an empty answer gives null here.
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.RECIPE_INFO, result);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Malformed JSON also lands here, as a ParseError from GsonRequest, not as a null
        // RECIPE_INFO.
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
