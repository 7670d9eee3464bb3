// Stand-in for com.google.android.gms.analytics.Tracker of play-services-analytics (its -impl part, which holds it, is
// not served by Maven Central). Only the members the app calls. It keeps the fields set on it and merges them into
// each hit, which goes nowhere (no Analytics backend here); the hit is only logged at the VERBOSE log level.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (key == null) {
            throw new NullPointerException("Key should be non-null");
        }
        synchronized (params) {
            params.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged;
        synchronized (params) {
            merged = new HashMap<>(params);
        }
        if (hit != null) {
            merged.putAll(hit);
        }
        analytics.getLogger().verbose("Dispatch call queued. Hit: " + merged);
    }
}
