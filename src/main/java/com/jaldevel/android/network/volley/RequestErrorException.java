package com.jaldevel.android.network.volley;

/**
 * Recorded by Logger.logException(GsonRequest, json, result) when a server answer could not be
 * used; the request URL, body and answer go along as crash report keys.
 */
public class RequestErrorException extends RuntimeException {

    public RequestErrorException() {
        super("Request error");
    }
}
