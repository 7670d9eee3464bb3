/*
 * Gson-mapped access token and its expiry date.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Auth {

    @Expose
    @SerializedName("AccessToken")
    private String accessToken;

    /**
     * Read from the JSON key ValidadeAccessToken; parsing the date depends on the date format of
     * the Gson instance used.
     */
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
