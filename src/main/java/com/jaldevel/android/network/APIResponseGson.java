/*
 * Gson model for an API response body whose JSON "Error" member is deserialized into an
 * ErrorResponseGson.
 */
package com.jaldevel.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class APIResponseGson {

    @Expose
    @SerializedName("Error")
    private ErrorResponseGson mError;

    public APIResponseGson(ErrorResponseGson error) {
        mError = error;
    }

    public ErrorResponseGson getError() { return mError; }

}
