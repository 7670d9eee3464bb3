/*
 * Carries a user-entered food item as Gson fields under Portuguese JSON keys, with every value
 * held as a string. Values come in through the constructor or the setters; there are no getters,
 * so Gson reads the fields by reflection when serializing.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyItemParams {

    @SerializedName("NomeAlimento")
    @Expose
    private String name;
    /**
     * Quantity and measure id are strings as well, so any numeric formatting is left to whoever
     * fills them.
     */
    @SerializedName("QuantidadeMedida")
    @Expose
    private String measureQuantity;
    @SerializedName("CodigoMedida")
    @Expose
    private String measureId;
    @SerializedName("QuantidadePadrao")
    @Expose
    private String defaultQuantity;
    @SerializedName("Calorias")
    @Expose
    private String calories;
    @SerializedName("GordurasTotais")
    @Expose
    private String totalFats;
    @SerializedName("GorduraTrans")
    @Expose
    private String transFats;
    @SerializedName("GorduraSaturada")
    @Expose
    private String saturatedFats;
    @SerializedName("Fibras")
    @Expose
    private String fibers;
    @SerializedName("Carboidratos")
    @Expose
    private String carbohybrates;
    @SerializedName("Sodio")
    @Expose
    private String sodium;
    @SerializedName("Proteinas")
    @Expose
    private String proteins;
    /**
     * Starts as the string "false"; neither the constructor nor any setter changes it, so every
     * instance serializes it as "false".
     */
    @SerializedName("Favoritar")
    @Expose
    private String favorite = "false";

    /**
     * All twelve parameters are Strings, so swapped arguments still compile; the order is name,
     * measure quantity, measure id, default quantity, calories, total, trans and saturated fats,
     * fibers, carbohybrates, sodium, proteins.
     */
    public MyItemParams(String name, String measureQuantity, String measureId, String defaultQuantity, String calories, String totalFats, String transFats, String saturatedFats, String fibers, String carbohybrates, String sodium, String proteins) {
        this.name = name;
        this.measureQuantity = measureQuantity;
        this.measureId = measureId;
        this.defaultQuantity = defaultQuantity;
        this.calories = calories;
        this.totalFats = totalFats;
        this.transFats = transFats;
        this.saturatedFats = saturatedFats;
        this.fibers = fibers;
        this.carbohybrates = carbohybrates;
        this.sodium = sodium;
        this.proteins = proteins;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMeasureQuantity(String measureQuantity) {
        this.measureQuantity = measureQuantity;
    }

    public void setMeasureId(String measureId) {
        this.measureId = measureId;
    }

    public void setDefaultQuantity(String defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setTotalFats(String totalFats) {
        this.totalFats = totalFats;
    }

    public void setTransFats(String transFats) {
        this.transFats = transFats;
    }

    public void setSaturatedFats(String saturatedFats) {
        this.saturatedFats = saturatedFats;
    }

    public void setFibers(String fibers) {
        this.fibers = fibers;
    }

    public void setCarbohybrates(String carbohybrates) {
        this.carbohybrates = carbohybrates;
    }

    public void setSodium(String sodium) {
        this.sodium = sodium;
    }

    public void setProteins(String proteins) {
        this.proteins = proteins;
    }
}
