/*
 * Holds a server error body that Gson maps from the JSON keys Message, Name and Details, the last
 * being an array of strings. @Expose keeps these fields when Gson is set to handle only exposed
 * fields, and the class offers getters only.
 */
package com.jaldevel.android.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponseGson {

    @Expose @SerializedName("Message")
    private String mMessage;

    @Expose @SerializedName("Name")
    private String mName;

    @Expose @SerializedName("Details")
    private String[] mDetails;

    public ErrorResponseGson(String mMessage, String mName, String[] mDetails) {
        this.mMessage = mMessage;
        this.mName = mName;
        this.mDetails = mDetails;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getName() {
        return mName;
    }

    public String[] getDetails() {
        return mDetails;
    }
}
