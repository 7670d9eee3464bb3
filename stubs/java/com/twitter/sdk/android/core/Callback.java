// Stand-in for com.twitter.sdk.android.core.Callback of Twitter Kit (twitter-core 3.x), which Maven Central does not
// serve. Only the members the app implements.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
