/*
 * Gson reads and writes meetingId under the JSON key "reuniaoid".
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeetingGson {
    @SerializedName("reuniaoid")
    @Expose
    public int meetingId;
}
