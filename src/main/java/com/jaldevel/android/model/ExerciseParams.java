/*
 * Request body whose values Gson writes as strings under the keys in @SerializedName. One
 * constructor sets all four fields, and the other sets only the exercise id and the minutes.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExerciseParams {

	@Expose
	@SerializedName("CodigoExercicio")
    private String exerciseId;

	@Expose
	@SerializedName("Minutos")
    private String minutes;

	@Expose
	@SerializedName("ItemId")
    private String itemId;

	@Expose
	@SerializedName("Data")
    private String date;
	
	/**
	 * itemId is the first argument, before exerciseId, so swapped arguments would still compile.
	 */
	public ExerciseParams(String itemId, String exerciseId, String minutes, String date) {
		super();
		this.itemId = itemId;
		this.exerciseId= exerciseId;
		this.minutes = minutes;
		this.date = date;
	}
	
	/**
	 * Leaves itemId and date null, and Gson omits them from the output unless it is configured to
	 * serialize nulls.
	 */
	public ExerciseParams(String exerciseId, String minutes) {
		super();
		this.exerciseId= exerciseId;
		this.minutes = minutes;
	}
	
	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
