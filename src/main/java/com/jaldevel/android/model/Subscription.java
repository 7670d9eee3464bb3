/*
 * Gson-mapped holder for the "freetrial" value, kept as a String and exposed read-only through
 * getEnabledFreeTrial.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription {

    @SerializedName("freetrial")
    @Expose
    private String mEnabledFreeTrial;

    public String getEnabledFreeTrial(){

        return mEnabledFreeTrial;

    }


}
