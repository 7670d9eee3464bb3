// Stand-in for com.google.android.gms.analytics.GoogleAnalytics of play-services-analytics (its -impl part, which holds
// it, is not served by Maven Central). Only the members the app calls. Hits are built but sent nowhere: there is no
// Analytics backend here, and nothing is recorded.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger() {
        private int level = LogLevel.WARNING;

        @Override
        public void setLogLevel(int level) {
            this.level = level;
        }

        @Override
        public int getLogLevel() {
            return level;
        }

        @Override
        public void verbose(String message) {
            if (level <= LogLevel.VERBOSE) {
                Log.v("GAv4", message);
            }
        }
    };
    private int localDispatchPeriod = 1800;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Seconds between dispatches of the queued hits. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        localDispatchPeriod = dispatchPeriodInSeconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }
}
