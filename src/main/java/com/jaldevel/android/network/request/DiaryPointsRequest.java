/*
 * Fetches the day's point totals with an authenticated GET with no body and rebroadcasts the
 * DiaryStatsPoints object Gson built as the DIARY_POINTS payload. Any failure is reported as
 * BAD_REQUEST_ERROR without a payload, so a screen waiting for points must also listen for that
 * action to learn of the failure.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.data.DiaryStatsPoints;
import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * GET of the day's points; broadcasts them as DIARY_POINTS.
 */
public class DiaryPointsRequest implements Response.Listener<DiaryStatsPoints>, Response.ErrorListener {

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest<DiaryStatsPoints> request;

    public DiaryPointsRequest(String authenticationToken, Request.Priority priority, String url, Class<DiaryStatsPoints> objClass) {
        // The day is not a parameter of this class; whatever the request targets must already be
        // encoded in url.
        request = new GsonAuthenticatedRequest<>(authenticationToken, Request.Method.GET, priority, url, objClass, null, this, this);
    }

    public GsonRequest<DiaryStatsPoints> getRequest() {
        return request;
    }

    @Override
    public void onResponse(DiaryStatsPoints result) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.DIARY_POINTS, result);
    }

    /**
     * Any failure becomes BAD_REQUEST_ERROR with no payload.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
