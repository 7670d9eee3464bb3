/*
 * Builds an authenticated Volley GET with no body whose reply is parsed into the given
 * SearchResult class, and broadcasts each parsed result under SEARCH_EXERCISE_RESULT.
 * onErrorResponse has an empty body, so a failure sends no broadcast. Callers get the request from
 * getRequest and add it to a queue themselves.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.SearchResult;
import com.jaldevel.android.network.DSLocalBroadcastManager;

public class SearchExerciseRequest implements Response.Listener<SearchResult>, Response.ErrorListener{

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest request;


    public SearchExerciseRequest(String authenticationToken, Request.Priority priority, String url, Class<SearchResult> objClass) {


        // A null body argument makes this a plain GET; the token makes it an authenticated
        // request.
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);


    }

    public GsonRequest getRequest() {
        return request;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(final SearchResult result) {

        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.SEARCH_EXERCISE_RESULT, result);


    }


}
