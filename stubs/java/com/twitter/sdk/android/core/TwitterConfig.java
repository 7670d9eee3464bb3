// Stand-in for com.twitter.sdk.android.core.TwitterConfig of Twitter Kit (twitter-core 3.x), which Maven Central does
// not serve. Only the members the app calls.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    final Context context;
    final TwitterAuthConfig twitterAuthConfig;

    private TwitterConfig(Context context, TwitterAuthConfig twitterAuthConfig) {
        this.context = context;
        this.twitterAuthConfig = twitterAuthConfig;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig twitterAuthConfig;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            if (authConfig == null) {
                throw new IllegalArgumentException("TwitterAuthConfig must not be null.");
            }
            this.twitterAuthConfig = authConfig;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, twitterAuthConfig);
        }
    }
}
