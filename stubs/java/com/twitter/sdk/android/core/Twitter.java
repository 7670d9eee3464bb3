// Stand-in for com.twitter.sdk.android.core.Twitter of Twitter Kit (twitter-core 3.x), which Maven Central does not
// serve. Only the members the app calls (and getInstance, read by the other stand-ins).
package com.twitter.sdk.android.core;

public class Twitter {
    private static Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        if (instance == null) {
            instance = new Twitter(config);
        }
    }

    public static synchronized Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return config.twitterAuthConfig;
    }
}
