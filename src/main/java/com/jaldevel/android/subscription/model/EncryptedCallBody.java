package com.jaldevel.android.subscription.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the call that prepares the web subscription login: the user's e-mail, which the
 * server answers with an encrypted token.
 */
public class EncryptedCallBody {

    @Expose
    @SerializedName("email")
    private String email;

    public EncryptedCallBody(String email) {
        this.email = email;
    }
}
