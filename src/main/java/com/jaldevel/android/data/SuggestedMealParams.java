/*
 * Holds the parameters for requesting a suggested meal: a date, a substitution id and a meal type,
 * all as strings. Gson maps the fields to the JSON keys named in the annotations, and Parcelable
 * lets the object travel in Bundles and Intents. Every field has a getter and a setter.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestedMealParams implements Parcelable {

    @SerializedName("Data")
    @Expose
    private String data;
    @SerializedName("IdSubstituicao")
    @Expose
    private String mealId;
    @SerializedName("TipoRefeicao")
    @Expose
    private String mealType;

    public SuggestedMealParams(String data, String mealId, String mealType) {
        this.data = data;
        this.mealId = mealId;
        this.mealType = mealType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMealId() {
        return mealId;
    }

    public void setMealId(String mealId) {
        this.mealId = mealId;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order data, mealId, mealType must match the read order in the private Parcel
     * constructor, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.data);
        dest.writeString(this.mealId);
        dest.writeString(this.mealType);
    }

    /**
     * Parcelable requires this static CREATOR; Android uses it to rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<SuggestedMealParams> CREATOR = new Parcelable.Creator<SuggestedMealParams>() {
        @Override
        public SuggestedMealParams createFromParcel(Parcel source) {
            return new SuggestedMealParams(source);
        }

        @Override
        public SuggestedMealParams[] newArray(int size) {
            return new SuggestedMealParams[size];
        }
    };

    /**
     * Reads strings in the order they were written; a null written by writeString comes back as
     * null.
     */
    private SuggestedMealParams(Parcel in) {
        this.data = in.readString();
        this.mealId = in.readString();
        this.mealType = in.readString();
    }
}
