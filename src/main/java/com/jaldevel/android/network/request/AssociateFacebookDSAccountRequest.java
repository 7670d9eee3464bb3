/*
 * Wraps an authenticated Volley PUT that sends a string body to the given URL, and acts as its own
 * success and error listener. The caller takes the built request from getRequest and queues it. A
 * success response is ignored, and any failure becomes a BAD_REQUEST_ERROR local broadcast.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

public class AssociateFacebookDSAccountRequest implements Response.Listener<String>,Response.ErrorListener{


    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonAuthenticatedRequest request;

    public AssociateFacebookDSAccountRequest(String accessToken,Request.Priority priority, String url,String obj){

        // The same object is passed as both listener and error listener, so the callbacks below
        // receive this request's outcome.
        request = new GsonAuthenticatedRequest<>(accessToken, Request.Method.PUT,priority, url, String.class, obj,this,this);

    }

    @Override
    public void onResponse(String response) {
            //do nothing
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    onError(error);
    }

    /**
     * The VolleyError is not forwarded; receivers only learn that a bad request happened.
     */
    private void onError(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }

    /**
     * Exposed as its GsonRequest supertype; this class only builds the request and never sends it.
     */
    public GsonRequest getRequest(){
        return request;
    }
}
