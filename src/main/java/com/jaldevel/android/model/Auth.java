/*
 * Gson-mapped access token and its expiry date under the JSON keys in @SerializedName; with no
 * setters or constructor, values arrive through deserialization.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Auth {
    @Expose
    @SerializedName("AccessToken")
    private String accessToken;

    @Expose
    @SerializedName("ValidadeAccessToken")
    private Date expiricy;

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpiricy() {
        return expiricy;
    }
}
