/*
 * Carries three string request parameters, a date, a meal identifier and a meal type, under the
 * JSON keys "Data", "IdSubstituicao" and "TipoRefeicao", and can be passed between components as a
 * Parcelable. All three stay strings, so no parsing or validation happens here.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestedMealParams implements Parcelable{
    @Expose
    @SerializedName("Data")
    private String data;
    @Expose
    @SerializedName("IdSubstituicao")
    private String mealId;
    @Expose
    @SerializedName("TipoRefeicao")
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(mealId);
        dest.writeString(mealType);
    }

    /**
     * Rebuilds instances through the private parcel constructor. Outside parceling, the public
     * three-argument constructor is the only way to create one.
     */
    public static final Parcelable.Creator<SuggestedMealParams> CREATOR = new Parcelable.Creator<SuggestedMealParams>(){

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
     * Reads data, mealId and mealType in the same order writeToParcel writes them; nulls survive
     * the round trip as null.
     */
    private SuggestedMealParams(Parcel parcel){
        this.data = parcel.readString();
        this.mealId = parcel.readString();
        this.mealType = parcel.readString();
    }

}
