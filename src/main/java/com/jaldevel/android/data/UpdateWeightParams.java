/*
 * Holds a weight value as a string, serialized by Gson under the key "Peso" and passable through a
 * Parcel. It has a setter but no getter, so other code reads the value only through JSON or parcel
 * form.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateWeightParams implements Parcelable{
    @SerializedName("Peso")
    @Expose
    private String weight;

    public UpdateWeightParams(String weight) {
        this.weight = weight;
    }

    public void setWeight(String weight){
        this.weight = weight;
    }

    //region Parcelation
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the single field; the parcel contains just this one string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.weight);
    }

    public static final Parcelable.Creator<UpdateWeightParams> CREATOR = new Parcelable.Creator<UpdateWeightParams>() {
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
     * Mirrors writeToParcel by reading one string back into weight.
     */
    private UpdateWeightParams(Parcel in) {
        this.weight = in.readString();
    }
    //endregion
}
