package com.jaldevel.android.subscription.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the web subscription login preparation: the encrypted token that goes into the
 * subscription page's URL.
 */
public class EncryptedResponseBody {

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
