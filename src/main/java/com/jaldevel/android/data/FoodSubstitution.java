/*
 * Holds one substitute food as the server returns it, with Gson filling the exposed fields from
 * the JSON keys, and converts it into a Food ready for the diary. Only id and name are written to
 * and read from a Parcel. A copy passed through a Bundle therefore comes back with zero points and
 * amounts, a zero measure id and a null base measure.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FoodSubstitution implements Parcelable {

    @SerializedName("CodigoAlimentoSubstituicao")
    @Expose
    private int id;
    @Expose
    @SerializedName("CodigoMedida")
    private int measureId;
    @Expose
    @SerializedName("NomeAlimentoSubstituicao")
    private String name;
    @Expose
    @SerializedName("PontoBase")
    private float basePoints;
    @Expose
    @SerializedName("QtdPadrao")
    public float baseAmount;
    @Expose
    @SerializedName("Pontos")
    public float points;
    @Expose
    @SerializedName("MedidaPadrao")
    private String baseMeasure;

    /**
     * Reads in the same order writeToParcel writes: the int id first, then the name; changing one
     * side without the other would misread the parcel.
     */
    protected FoodSubstitution(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<FoodSubstitution> CREATOR = new Creator<FoodSubstitution>() {
        @Override
        public FoodSubstitution createFromParcel(Parcel in) {
            return new FoodSubstitution(in);
        }

        @Override
        public FoodSubstitution[] newArray(int size) {
            return new FoodSubstitution[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMeasureId() {
        return measureId;
    }

    public void setMeasureId(int measureId) {
        this.measureId = measureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getBasePoints() {
        return basePoints;
    }

    public void setBasePoints(float basePoints) {
        this.basePoints = basePoints;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public float getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(float baseAmount) {
        this.baseAmount = baseAmount;
    }

    public String getBaseMeasure() {
        return baseMeasure;
    }

    public void setBaseMeasure(String baseMeasure) {
        this.baseMeasure = baseMeasure;
    }

    /**
     * Builds a diary Food from the server values. baseAmount becomes the default quantity and
     * measureId the default measure, while quantity is fixed at 1 and type at the food constant.
     * For example, baseAmount 100 with measureId 3 gives defaultQuantity 100, idMeasureDefault 3
     * and quantity 1.
     */
    public Food toFood() {
        Food food = new Food();
        food.setIdItem(this.id);
        food.setName(this.name);
        food.setBasePoints(this.basePoints);
        food.setPoints(this.points);
        food.setDefaultQuantity(this.baseAmount);
        food.setIdMeasureDefault(this.measureId);
        food.setType(ItemDiary.ITEM_TYPE_FOOD);
        food.setQuantity(1f);
        return food;
    }
}
