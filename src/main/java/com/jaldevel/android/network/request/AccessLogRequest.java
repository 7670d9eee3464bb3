/*
 * Builds an authenticated POST with no body whose outcome is reported only through local
 * broadcasts: the object is both the success and the error listener of the
 * GsonAuthenticatedRequest it wraps, and getRequest hands that request out for sending. A success
 * sends ACCESS_LOG with no payload, whatever the answer held.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * POST that records an access of the user; broadcasts ACCESS_LOG when done.
 */
public class AccessLogRequest implements Response.Listener<Void>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Void> request;

    public AccessLogRequest(String authenticationToken, Request.Priority priority, String url, Class<Void> objClass) {
        // The null in the body position means no JSON body is posted.
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.POST, priority, url, objClass, null, this, this);
    }

    public GsonRequest<Void> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Void result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.ACCESS_LOG);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
