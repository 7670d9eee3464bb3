/*
 * Wraps an authenticated POST carrying a prebuilt JSON body; this object listens for both outcomes
 * and turns them into local broadcasts. The Void[] result type means the answer is not used:
 * success broadcasts ADD_EXERCISE_IN_DIARY with no payload, so a receiver learns only that the
 * store worked.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * POST of an exercise to the diary; broadcasts ADD_EXERCISE_IN_DIARY when stored.
 */
public class AddExerciseInDiaryRequest implements Response.Listener<Void[]>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Void[]> request;

    public AddExerciseInDiaryRequest(String authenticationToken, Request.Priority priority, String url, String body, Class<Void[]> objClass) {
        // The body arrives as a ready String and is neither built nor checked here, so the caller
        // must supply the JSON the endpoint expects.
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.POST, priority, url, objClass, body, this, this);
    }

    public GsonRequest<Void[]> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Void[] result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.ADD_EXERCISE_IN_DIARY);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
