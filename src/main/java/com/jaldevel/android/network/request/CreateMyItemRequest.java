package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * POST of a food the user created; broadcasts CREATE_MY_ITEM when stored (the answer is the new item's id).
 */
public class CreateMyItemRequest implements Response.Listener<Number>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Number> request;

    public CreateMyItemRequest(String authenticationToken, Request.Priority priority, String url, String body, Class<Number> objClass) {
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.POST, priority, url, objClass, body, this, this);
    }

    public GsonRequest<Number> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Number result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.CREATE_MY_ITEM);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
