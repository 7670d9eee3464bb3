/*
 * Runs an authenticated GET for a page of search results and broadcasts the parsed SearchResult
 * under the action given at construction, so one class can feed different receivers. A caller only
 * queues getRequest().
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.SearchResult;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * GET of one page of search results, broadcast under the action the caller chose.
 */
public class SearchRequest implements Response.Listener<SearchResult>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private final DSLocalBroadcastManager.Action action;
    private GsonAuthenticatedRequest<SearchResult> request;

    public SearchRequest(DSLocalBroadcastManager.Action action, String authenticationToken, Request.Priority priority, String url, Class<SearchResult> objClass) {
        this.action = action;
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);
    }

    public GsonRequest<SearchResult> getRequest() {
        return request;
    }

    @Override
    public void onResponse(SearchResult result) {
        // An empty answer parses to null and is sent as null under the chosen action.
        localBroadcastManager.sendLocalBroadcast(action, result);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Failures do not use the caller's action. Receivers of that action hear of a failure only
        // by also listening for BAD_REQUEST_ERROR.
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
