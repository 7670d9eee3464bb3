/*
 * Builds an unauthenticated Volley POST that sends the given string to a URL, parses the reply as
 * a String and reports back by local broadcast. A non-null reply is broadcast under
 * FORGOT_PASSWORD with the text as payload, and any Volley error becomes a BAD_REQUEST_ERROR
 * broadcast without details. The caller queues the request returned by getRequest.
 */
package com.jaldevel.android.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevel.android.network.DSLocalBroadcastManager;

public class ForgotPasswordRequest implements Response.Listener<String>,Response.ErrorListener{

    final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
    private GsonRequest<String> request;


    public ForgotPasswordRequest(Request.Priority priority, String url, String obj){

        request = new GsonRequest<>(Request.Method.POST,priority, url, String.class, obj,this,this);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }

    @Override
    public void onResponse(String result) {
        // A null reply is dropped silently, so no broadcast is sent in that case.
        if(result!=null){

            localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.FORGOT_PASSWORD, result);
        }
    }

    public GsonRequest<String> getRequest(){
        return request;
    }

    private void onError(VolleyError error) {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }
}
