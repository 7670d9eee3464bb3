// Stand-in for com.twitter.sdk.android.core.TwitterAuthConfig of Twitter Kit (twitter-core 3.x), which Maven Central
// does not serve. Only the members the app calls (and getRequestCode, read by TwitterAuthClient).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    /** Request code of the sign-in screen started by TwitterAuthClient.authorize. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException("TwitterAuthConfig must not be created with null consumer key or secret.");
        }
        this.consumerKey = consumerKey.trim();
        this.consumerSecret = consumerSecret.trim();
    }

    public int getRequestCode() {
        return DEFAULT_AUTH_REQUEST_CODE;
    }
}
