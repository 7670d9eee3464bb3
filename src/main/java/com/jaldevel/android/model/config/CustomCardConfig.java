/*
 * Holds one custom card entry that Gson fills from JSON through the serialized names on each
 * field. It implements Serializable so that RemoteConfig can write an array of these cards into a
 * Parcel.
 */
package com.jaldevel.android.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomCardConfig implements  Serializable{
    @Expose
    @SerializedName("id")
    public String identifier;
    @Expose
    @SerializedName("enabled")
    public boolean enabled;
    @Expose
    @SerializedName("html-text")
    public String htmlText;
    @Expose
    @SerializedName("positive-button")
    public String positiveButtonText;
    @Expose
    @SerializedName("negative-button")
    public String negativeButtonText;
    @Expose
    @SerializedName("positive-tracker")
    public String positiveTrackerName;
}
