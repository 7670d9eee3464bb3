// Stand-in for com.twitter.sdk.android.core.Result of Twitter Kit (twitter-core 3.x), which Maven Central does not
// serve. Only the member the app reads (data).
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
