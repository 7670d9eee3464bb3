/*
 * Sends a change to an exercise entry as an authenticated PUT with a caller-built JSON body. The
 * object listens for both outcomes: the answer, typed Void[], is discarded and
 * EDIT_EXERCISE_IN_DIARY goes out with no payload, so a receiver learns only that the change was
 * accepted, not the stored values.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * PUT of an exercise diary entry; broadcasts EDIT_EXERCISE_IN_DIARY when stored.
 */
public class EditExerciseRequest implements Response.Listener<Void[]>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Void[]> request;

    public EditExerciseRequest(String authenticationToken, Request.Priority priority, String url, String body, Class<Void[]> objClass) {
        // Apart from the success action, PUT in place of POST is the only difference from
        // AddExerciseInDiaryRequest; which entry changes must come from the url or body the caller
        // built.
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.PUT, priority, url, objClass, body, this, this);
    }

    public GsonRequest<Void[]> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Void[] result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.EDIT_EXERCISE_IN_DIARY);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
