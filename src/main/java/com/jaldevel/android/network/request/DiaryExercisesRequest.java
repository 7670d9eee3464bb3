/*
 * Issues an authenticated GET with no body and, on success, broadcasts the Exercise[] that Gson
 * produced as an ArrayList under EXERCISES_LIST, so it travels as a list payload. Failures
 * broadcast BAD_REQUEST_ERROR without a payload instead.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * GET of the day's diary exercises; broadcasts them as an EXERCISES_LIST list.
 */
public class DiaryExercisesRequest implements Response.Listener<Exercise[]>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Exercise[]> request;

    public DiaryExercisesRequest(String authenticationToken, Request.Priority priority, String url, Class<Exercise[]> objClass) {
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);
    }

    public GsonRequest<Exercise[]> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Exercise[] result) {
        // A null result becomes an empty list, so receivers get a list rather than null. The copy
        // turns the fixed-size Arrays.asList view into an ArrayList that is independent of the
        // array.
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.EXERCISES_LIST, new ArrayList<>(Arrays.asList(result != null ? result : new Exercise[0])));
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
