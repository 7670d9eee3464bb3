package com.jaldevel.android.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * JSON body of a weight update: Peso and Data, the keys WeightUpdateParams uses. The date is
 * written in the API client's date format.
 */
public class WeightDateGson {

    @SerializedName("Peso")
    private float weight;

    @SerializedName("Data")
    private Date date;

    public WeightDateGson(float weight, Date date) {
        this.weight = weight;
        this.date = date;
    }

    public float getWeight() {
        return weight;
    }

    public Date getDate() {
        return date;
    }
}
