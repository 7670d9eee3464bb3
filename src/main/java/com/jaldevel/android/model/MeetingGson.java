/*
 * Gson target holding one integer read from the JSON key reuniaoid.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeetingGson {

	@Expose
	@SerializedName("reuniaoid")
	public int meetingId;

}
