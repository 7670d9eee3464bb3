/*
 * Gson model with one field: the freetrial value, kept as the raw string the server sends.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription {
    @Expose
    @SerializedName("freetrial")
    private String mEnabledFreeTrial;

    public String getEnabledFreeTrial() {
        return mEnabledFreeTrial;
    }
}
