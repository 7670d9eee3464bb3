/*
 * Runs an authenticated DELETE and turns its outcome into one broadcast: REMOVE_EXERCISE with no
 * payload, or BAD_REQUEST_ERROR. The object listens to its own request, so a caller only queues
 * getRequest().
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * DELETE of an exercise diary entry; broadcasts REMOVE_EXERCISE when done.
 */
public class RemoveExerciseRequest implements Response.Listener<Void>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Void> request;

    public RemoveExerciseRequest(String authenticationToken, Request.Priority priority, String url, Class<Void> objClass) {
        // With Void as the class, GsonRequest never reads the answer, so any successful body, JSON
        // or not, reaches onResponse as null.
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.DELETE, priority, url, objClass, null, this, this);
    }

    public GsonRequest<Void> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Void result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.REMOVE_EXERCISE);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
