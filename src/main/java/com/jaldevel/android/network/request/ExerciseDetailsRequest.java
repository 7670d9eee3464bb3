/*
 * Fetches an exercise's details with an authenticated GET with no body; the exercise, the minutes
 * and the day must all be encoded in url, since the constructor takes nothing else. On success the
 * parsed ExerciseDetails object becomes the EXERCISE_DETAILS payload; on any failure
 * BAD_REQUEST_ERROR goes out without one.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.ExerciseDetails;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * GET of an exercise's details for some minutes on a day; broadcasts them as EXERCISE_DETAILS.
 */
public class ExerciseDetailsRequest implements Response.Listener<ExerciseDetails>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<ExerciseDetails> request;

    public ExerciseDetailsRequest(String authenticationToken, Request.Priority priority, String url, Class<ExerciseDetails> objClass) {
        // Passing null as the body keeps the GET bodyless, so parameters can travel only in the
        // path or query of url.
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);
    }

    public GsonRequest<ExerciseDetails> getRequest() {
        return request;
    }

    @Override
    public void onResponse(ExerciseDetails result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.EXERCISE_DETAILS, result);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
