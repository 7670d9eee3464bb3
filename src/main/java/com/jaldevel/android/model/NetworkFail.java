/*
 * Wraps a RetrofitError, fixed at construction, and exposes it through getData.
 */
package com.jaldevel.android.model;

import retrofit.RetrofitError;

public class NetworkFail {

    private final RetrofitError mRetrofitError;

    public NetworkFail(RetrofitError error) {
        this.mRetrofitError = error;
    }

    public RetrofitError getData() {
        return mRetrofitError;
    }
}
