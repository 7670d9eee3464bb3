/*
 * Bundles a new weight and its date for Gson under JSON keys, and also passes them between
 * components as a Parcelable. The date stays a string exactly as given and is never parsed here.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeightUpdateParams implements Parcelable {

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

    public static final Parcelable.Creator<WeightUpdateParams> CREATOR = new Parcelable.Creator<WeightUpdateParams>() {
        public WeightUpdateParams createFromParcel(Parcel source) {
            return new WeightUpdateParams(source);
        }

        public WeightUpdateParams[] newArray(int size) {
            return new WeightUpdateParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes weight, then date; the private parcel constructor must read them back in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.weight);
        dest.writeString(this.date);
    }

    private WeightUpdateParams(Parcel in) {
        this.weight = in.readFloat();
        this.date = in.readString();
    }
}
