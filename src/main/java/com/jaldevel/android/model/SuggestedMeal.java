/*
 * Holds one suggested meal with its point total, its food items and a points range, as read by
 * Gson and carried between components as a Parcelable. The items are parceled through
 * SuggestedFood.CREATOR, so each food keeps that class's own parcel layout inside the meal's. The
 * range arrives as a string-to-integer map under the "Sugestao" key and is read only through the
 * two recommended-points getters.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class SuggestedMeal implements Parcelable {
    @Expose
    @SerializedName("Codigo")
    private int mealId;
    @Expose
    @SerializedName("NomeRefeicao")
    private String name;
    @Expose
    @SerializedName("TotalDePontos")
    private float points;
    @Expose
    @SerializedName("Itens")
    private List<SuggestedFood> items;
    /**
     * Expected to hold the keys "Min" and "Max"; other keys are carried along but never read here.
     */
    @Expose
    @SerializedName("Sugestao")
    private HashMap<String,Integer> sugestaoPontos;
    @Expose
    @SerializedName("TipoRefeicao")
    private int type;

    public SuggestedMeal() {
    }

    /**
     * The parcel carries mealId, type, points, name, items and sugestaoPontos in that order. A null
     * sugestaoPontos written comes back as null, and both range getters then return 0.
     */
    protected SuggestedMeal(Parcel in) {
        mealId = in.readInt();
        type = in.readInt();
        points = in.readFloat();
        name = in.readString();
        items = in.createTypedArrayList(SuggestedFood.CREATOR);
        sugestaoPontos = in.readHashMap(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write in the same order the parcel constructor reads. A change to one side alone
        // shifts every later field.
        dest.writeInt(mealId);
        dest.writeInt(type);
        dest.writeFloat(points);
        dest.writeString(name);
        // A null items list is written as a marker and comes back as null, not as an empty list.
        dest.writeTypedList(items);
        dest.writeMap(sugestaoPontos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuggestedMeal> CREATOR = new Creator<SuggestedMeal>() {
        @Override
        public SuggestedMeal createFromParcel(Parcel in) {
            return new SuggestedMeal(in);
        }

        @Override
        public SuggestedMeal[] newArray(int size) {
            return new SuggestedMeal[size];
        }
    };

    public int getMealId() {
        return mealId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SuggestedFood> getItems() {
        return items;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public int getMinimumRecommendedPoints(){
        // When the map is present, the value under "Min" is unboxed to int. For example, {"Min":
        // 4, "Max": 9} gives 4 here and 9 from the maximum getter.
        return sugestaoPontos != null ? sugestaoPontos.get("Min") : 0;
    }
    public int getMaximumRecommendedPoints(){
        return sugestaoPontos != null ? sugestaoPontos.get("Max") : 0;
    }
}
