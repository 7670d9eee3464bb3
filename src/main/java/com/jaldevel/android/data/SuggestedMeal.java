/*
 * Holds one suggested meal: its id, meal type, name, total points, list of SuggestedFood items and
 * recommended point range, all read from JSON by Gson. It is a Parcelable whose items are parceled
 * through SuggestedFood.CREATOR. The getters for the point range return zero when there is no
 * range map.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class SuggestedMeal implements Parcelable {

    /**
     * Código da refeição sugerida
     */
    @Expose
    @SerializedName("Codigo")
    private int mealId;
    /**
     * Tipo da refeição sugerida
     */
    @Expose
    @SerializedName("TipoRefeicao")
    private int type;
    /**
     * Nome da refeição sugerida
     */
    @Expose
    @SerializedName("NomeRefeicao")
    private String name;
    /**
     * Lista contendo os itens que compoe a refeição sugerida
     */
    @Expose
    @SerializedName("Itens")
    private List<SuggestedFood> items;
    /**
     * Total de pontos da refeição sugerida
     */
    @Expose
    @SerializedName("TotalDePontos")
    private float points;
    /**
     * Intervalo de pontos recomendados para a refeição sugerida
     */
    @Expose
    @SerializedName("Sugestao")
    private HashMap<String, Integer> sugestaoPontos;

    /**
     * Public no-arg constructor; fields keep their defaults until Gson or the setters fill them.
     */
    public SuggestedMeal() {

    }

    /**
     * sugestaoPontos is parceled as a serializable map, so the recommended point range survives a
     * round trip.
     */
    protected SuggestedMeal(Parcel in) {
        mealId = in.readInt();
        type = in.readInt();
        points = in.readFloat();
        name = in.readString();
        // createTypedArrayList rebuilds each food with SuggestedFood.CREATOR and pairs with
        // writeTypedList; a null list written there reads back as null.
        items = in.createTypedArrayList(SuggestedFood.CREATOR);
        sugestaoPontos = (HashMap<String, Integer>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: id, type, points, name, items, then the
        // point map.
        dest.writeInt(mealId);
        dest.writeInt(type);
        dest.writeFloat(points);
        dest.writeString(name);
        dest.writeTypedList(items);
        dest.writeSerializable(sugestaoPontos);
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

    /**
     * Reads the "Min" key of the range map; with no map at all the result is 0. For example, a map
     * of Min 4 and Max 7 gives 4 here and 7 from the maximum getter.
     */
    public int getMinimumRecommendedPoints() {
        return sugestaoPontos != null ? sugestaoPontos.get("Min") : 0;
    }

    public int getMaximumRecommendedPoints() {
        return sugestaoPontos != null ? sugestaoPontos.get("Max") : 0;
    }

}
