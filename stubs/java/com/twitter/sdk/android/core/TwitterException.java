// Stand-in for com.twitter.sdk.android.core.TwitterException of Twitter Kit (twitter-core 3.x), which Maven Central
// does not serve.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }

    public TwitterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
