/*
 * Holds a weight as a float together with a date string, serialized by Gson under "Peso" and
 * "Data" and passable through a Parcel. The date is kept as whatever string the caller supplies;
 * nothing here parses or checks it.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeightUpdateParams implements Parcelable{
    @SerializedName("Peso")
    @Expose
    private float weight;
    @SerializedName("Data")
    @Expose
    private String date;

    public WeightUpdateParams(float weight, String date) {
        this.weight = weight;
        this.date = date;
    }

    //region Parcelation
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Float first, then string; the private constructor must read them in the same order, since a
     * Parcel keeps no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.weight);
        dest.writeString(this.date);
    }

    public static final Parcelable.Creator<WeightUpdateParams> CREATOR = new Parcelable.Creator<WeightUpdateParams>() {
        @Override
        public WeightUpdateParams createFromParcel(Parcel source) {
            return new WeightUpdateParams(source);
        }

        @Override
        public WeightUpdateParams[] newArray(int size) {
            return new WeightUpdateParams[size];
        }
    };

    /**
     * Reading the string before the float would misalign the parcel and corrupt both values.
     */
    private WeightUpdateParams(Parcel in) {
        this.weight = in.readFloat();
        this.date = in.readString();
    }
    //endregion
}
