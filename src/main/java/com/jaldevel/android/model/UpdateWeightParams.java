/*
 * Carries one weight value as a string under the JSON key "Peso" and can be passed between
 * components as a Parcelable holding just that string.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateWeightParams implements Parcelable{
    @Expose
    @SerializedName("Peso")
    private String weight;

    public UpdateWeightParams(String weight) {
        this.weight = weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weight);
    }

    public static final Parcelable.Creator<UpdateWeightParams> CREATOR = new Parcelable.Creator<UpdateWeightParams>(){

        @Override
        public UpdateWeightParams createFromParcel(Parcel source) {
            return new UpdateWeightParams(source);
        }

        @Override
        public UpdateWeightParams[] newArray(int size) {
            return new UpdateWeightParams[size];
        }
    };

    /**
     * Reads the single string writeToParcel writes, so a null weight stays null. This private
     * constructor is reachable only through CREATOR.
     */
    private UpdateWeightParams(Parcel parcel) {
        this.weight = parcel.readString();
    }
}
