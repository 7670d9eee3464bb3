/*
 * Carries a code and an api name, which Gson serializes under the keys code and api; both values
 * are fixed at construction and read back by getters.
 */
package com.jaldevel.android.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthCode {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("api")
    private String api;

    public AuthCode(String code, String api) {
        this.code = code;
        this.api = api;
    }

    public String getApi() {
        return api;
    }

    public String getCode() {
        return code;
    }
}
