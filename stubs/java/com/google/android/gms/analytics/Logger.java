// Stand-in for com.google.android.gms.analytics.Logger of play-services-analytics (its -impl part, which holds it, is
// not served by Maven Central). Only the members the app calls, and verbose, used by Tracker.
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);

    int getLogLevel();

    void verbose(String message);

    final class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;

        private LogLevel() {
        }
    }
}
