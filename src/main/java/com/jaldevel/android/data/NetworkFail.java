/*
 * Immutable wrapper that carries one RetrofitError as a single typed value; getData returns it
 * unchanged.
 */
package com.jaldevel.android.data;

import retrofit.RetrofitError;

public class NetworkFail {
    private final RetrofitError mRetrofitError;

    public NetworkFail(RetrofitError retrofitError) {
        mRetrofitError = retrofitError;
    }

    public RetrofitError getData() {
        return mRetrofitError;
    }
}
