package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * Adds or removes a favorite: favoriteAction 2 adds it (POST), any other value (1) removes it
 * (PUT), the same contract as V2ProgramApi.postFavorite and delFavorite. Broadcasts
 * FAVORITE_FOOD_RECIPE when done.
 */
public class FavoriteFoodRecipeRequest implements Response.Listener<Void[]>, Response.ErrorListener {

    public static final int ADD_FAVORITE = 2;

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Void[]> request;

    public FavoriteFoodRecipeRequest(String authenticationToken, int favoriteAction, Request.Priority priority, String url, String body, Class<Void[]> objClass) {
        request = new GsonAuthenticatedRequest<>(authenticationToken, favoriteAction == ADD_FAVORITE ? Request.Method.POST : Request.Method.PUT, priority, url, objClass, body, this, this);
    }

    public GsonRequest<Void[]> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Void[] result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.FAVORITE_FOOD_RECIPE);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
