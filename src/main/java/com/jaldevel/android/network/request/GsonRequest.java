package com.jaldevel.android.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.jaldevel.android.network.GsonProvider;

import java.io.UnsupportedEncodingException;

/**
 * Volley request whose body is a ready JSON string and whose answer is read by
 * GsonProvider.getGson() into the given class. An empty answer gives a null result, and so does
 * any answer when the class is Void or Void[]: those hold no values, so the answer is not read.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Priority priority;
    private final Class<T> clazz;
    private final String body;
    private final Response.Listener<T> listener;
    private volatile String responseJson;

    public GsonRequest(int method, Priority priority, String url, Class<T> clazz, String body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.priority = priority;
        this.clazz = clazz;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    /**
     * The JSON body, or null when the request has none.
     */
    @Override
    public byte[] getBody() {
        if (body == null) {
            return null;
        }
        try {
            return body.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The raw JSON of the answer, once it has arrived.
     */
    public String getResponseJson() {
        return responseJson;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            responseJson = json;
            T result = clazz == Void.class || clazz == Void[].class
                    ? null : GsonProvider.getGson().fromJson(json, clazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
