/*
 * Runs an authenticated GET for a food's measures and turns the answer into a MEASURES broadcast,
 * or BAD_REQUEST_ERROR on any failure. The object listens to its own request, so a caller only
 * queues getRequest().
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * GET of a food's measures; broadcasts them as a MEASURES list.
 */
public class MeasuresRequest implements Response.Listener<Measure[]>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<Measure[]> request;

    public MeasuresRequest(String authenticationToken, Request.Priority priority, String url, Class<Measure[]> objClass) {
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);
    }

    public GsonRequest<Measure[]> getRequest() {
        return request;
    }

    @Override
    public void onResponse(Measure[] result) {
        // An empty answer parses to null and becomes an empty list, so receivers never get null.
        // The fixed-size view from Arrays.asList is copied into an ArrayList. For example, three
        // measures give a list of three in server order.
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.MEASURES, new ArrayList<>(Arrays.asList(result != null ? result : new Measure[0])));
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
