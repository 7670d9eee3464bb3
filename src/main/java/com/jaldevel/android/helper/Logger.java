/*
 * Static wrappers around FirebaseCrashlytics. Some record exceptions directly; others first attach
 * custom keys and then write a log line, so those keys accompany later reports. The instance log
 * methods delegate to the static ones so callers can hold a Logger object.
 */
package com.jaldevel.android.helper;

import com.jaldevel.android.network.request.GsonRequest;
import com.jaldevel.android.network.volley.RequestErrorException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;

public class Logger {

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public void log(Throwable throwable) {
        logException(throwable);
    }

    public void log(String logTag, String message) {
        logMessage(logTag, message);
    }

    /**
     * Attaches the request URL, the body decoded as UTF-8, the raw JSON and result.toString() as
     * custom keys, then records a RequestErrorException so the report carries them. result must be
     * non-null.
     */
    public static void logException(GsonRequest<?> jsonRequest, String json, Object result) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("key_crashlytics_url", jsonRequest.getUrl());
        try {
            crashlytics.setCustomKey("key_crashlytics_request_body", new String(jsonRequest.getBody(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        crashlytics.setCustomKey("key_crashlytics_json", json);
        crashlytics.setCustomKey("key_crashlytics_object", result.toString());
        crashlytics.recordException(new RequestErrorException());
    }

    /**
     * Stores the response code as a string key, then logs the message through logError.
     */
    public static void logIABResult(IabResult result, String TAG) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("RESPONSE_CODE", String.valueOf(result.getResponse()));
        logError(TAG, result.getMessage());
    }

    public static void logIABResult(IabResult result, String developerPayload, String TAG) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("developerPayload", developerPayload);
        crashlytics.setCustomKey("RESPONSE_CODE", String.valueOf(result.getResponse()));
        logError(TAG, result.getMessage());
    }

    /**
     * Attaches the purchase's original JSON and the result message as keys; the log line itself is
     * a fixed text.
     */
    public static void logIABResult(IabResult result, Purchase purchase, String TAG) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("purchase", purchase.getOriginalJson());
        crashlytics.setCustomKey("message", result.getMessage());
        crashlytics.setCustomKey("RESPONSE_CODE", String.valueOf(result.getResponse()));
        logError(TAG, "Security Issue");
    }

    /**
     * Prefixes the tag, so TAG "Billing" and message "x" produce "E/Billing x".
     */
    private static void logError(String TAG, String message) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log("E/" + TAG + " " + message);
    }

    public static void logMessage(String TAG, String message) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
    }

    /**
     * Sets the three error details as keys, then adds a fixed breadcrumb marking the failure.
     */
    public static void logWebViewError(int errorCode, String description, String failingUrl) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("failingUrl", failingUrl);
        crashlytics.setCustomKey("errorCode", errorCode);
        crashlytics.setCustomKey("description", description);
        crashlytics.log("onReceiveError");
    }
}
