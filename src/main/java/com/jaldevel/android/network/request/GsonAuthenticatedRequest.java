/*
 * Adds the user's token header to each request built on GsonRequest; body, parsing and delivery
 * stay with the parent.
 */
package com.jaldevel.android.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * GsonRequest sent on behalf of the signed-in user: it carries "Authorization: Token <token>",
 * as the Retrofit clients in Injector do.
 */
public class GsonAuthenticatedRequest<T> extends GsonRequest<T> {

    private final String authenticationToken;

    public GsonAuthenticatedRequest(String authenticationToken, int method, Priority priority, String url,
                                    Class<T> clazz, String body,
                                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, priority, url, clazz, body, listener, errorListener);
        this.authenticationToken = authenticationToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copies the parent's headers into a new map, since Volley's default header map is empty
        // and cannot be changed. A parent "Authorization" header would be replaced.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        // A null token is sent as "Token null".
        headers.put("Authorization", "Token " + authenticationToken);
        return headers;
    }
}
