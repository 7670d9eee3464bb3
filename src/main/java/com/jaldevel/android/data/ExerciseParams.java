/*
 * Holds four exercise values as strings for Gson under the JSON keys in the annotations; the two
 * constructors decide which of them are filled.
 */
package com.jaldevel.android.data;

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
     * Fills all four fields; the argument order puts itemId before exerciseId, unlike the field
     * order.
     */
    public ExerciseParams(String itemId, String exerciseId, String minutes, String date) {
        this.itemId = itemId;
        this.exerciseId = exerciseId;
        this.minutes = minutes;
        this.date = date;
    }

    /**
     * Leaves itemId and date null, which Gson by default omits when writing JSON, so only
     * CodigoExercicio and Minutos are written.
     */
    public ExerciseParams(String exerciseId, String minutes) {
        this.exerciseId = exerciseId;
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
