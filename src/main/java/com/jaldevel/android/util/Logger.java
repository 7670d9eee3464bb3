/*
 * Sends errors and diagnostic details to Crashlytics as logged exceptions, as log lines, or as
 * custom keys set just before a log or exception so the next report carries them. The instance
 * methods only delegate to the static ones. Keys such as RESPONSE_CODE are written by several
 * methods, so each call overwrites the value the previous one left behind.
 */
package com.jaldevel.android.util;

import com.jaldevel.android.network.request.GsonRequest;
import com.jaldevel.android.network.volley.RequestErrorException;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;

public class Logger {

    public static void logException(Exception ex) {
        Crashlytics.logException(ex);

    }

    public void log(Exception ex) {
        logException(ex);
    }

    public static void logMessage(String tag, String messageToLog) {
        Crashlytics.log(messageToLog);
    }

    public void log(String tag, String messageToLog) {
        logMessage(tag, messageToLog);
    }

    /**
     * Stores the request URL, the request body decoded as UTF-8, the raw JSON and the target
     * object's text as keys, then logs a new RequestErrorException so that one report brings all
     * four together.
     */
    public static void logException(GsonRequest<?> gsonRequest, String json, Object object) {

        Crashlytics.setString("key_crashlytics_url", gsonRequest.getUrl());

        try {
            Crashlytics.setString("key_crashlytics_request_body", new String(gsonRequest.getBody(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Crashlytics.setString("key_crashlytics_json", json);
        Crashlytics.setString("key_crashlytics_object", object.toString());

        Crashlytics.logException(new RequestErrorException());
    }

    public static void logIABResult(IabResult result, String TAG) {
        Crashlytics.setString("RESPONSE_CODE", String.valueOf(result.getResponse()));

        Crashlytics.log(0, TAG, result.getMessage());
    }

    /**
     * Same as the two-argument form, but also records the developer payload as a key before the
     * log line.
     */
    public static void logIABResult(IabResult result, final String developerPayload, String TAG) {
        Crashlytics.setString("developerPayload", developerPayload);
        Crashlytics.setString("RESPONSE_CODE", String.valueOf(result.getResponse()));
        Crashlytics.log(0, TAG, result.getMessage());
    }

    /**
     * Logs the fixed text "Security Issue" instead of the result message; the message goes into a
     * key next to the purchase's raw JSON.
     */
    public static void logIABResult(IabResult result, final Purchase purchase, String TAG) {
        Crashlytics.setString("purchase", purchase.getOriginalJson());
        Crashlytics.setString("message", result.getMessage());
        Crashlytics.setString("RESPONSE_CODE", String.valueOf(result.getResponse()));
        Crashlytics.log(0, TAG, "Security Issue");
    }

    /**
     * The error details go into keys and only a fixed marker line is logged, so the keys give
     * context to whatever the next report is.
     */
    public static void logWebViewError(int errorCode, String description, String failingUrl) {
        Crashlytics.setString("failingUrl", failingUrl);
        Crashlytics.setInt("errorCode", errorCode);
        Crashlytics.setString("description", description);
        Crashlytics.log("onReceiveError");
    }
}
