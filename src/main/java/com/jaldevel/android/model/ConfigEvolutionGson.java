/*
 * Gson-mapped weight-tracking settings: weighing day, goal, initial weight, height and diet type,
 * each bound to the JSON key in its @SerializedName. Getters and setters do no validation, so any
 * int or float, including zero or negative values, is stored as given.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigEvolutionGson {
    /**
     * Stored as a raw int; nothing here fixes its range or how days are numbered.
     */
    @Expose
    @SerializedName("DiaPesagem")
    private int weighingDay;
    @Expose
    @SerializedName("Meta")
    private float goal;
    @Expose
    @SerializedName("PesoInicial")
    private float initialWeight;
    @Expose
    @SerializedName("Altura")
    private float height;
    /**
     * Free text; no set of allowed diet types is enforced here.
     */
    @Expose
    @SerializedName("TipoDieta")
    private String dietType;

    /**
     * Argument order matches field order: day, goal, initial weight, height, diet type.
     */
    public ConfigEvolutionGson(int weighingDay, float goal, float initialWeight, float height, String dietType) {
        this.weighingDay = weighingDay;
        this.goal = goal;
        this.initialWeight = initialWeight;
        this.height = height;
        this.dietType = dietType;
    }

    public int getWeighingDay() {
        return weighingDay;
    }

    public void setWeighingDay(int weighingDay) {
        this.weighingDay = weighingDay;
    }

    public float getGoal() {
        return goal;
    }

    public void setGoal(float goal) {
        this.goal = goal;
    }

    public float getInitialWeight() {
        return initialWeight;
    }

    public void setInitialWeight(float initialWeight) {
        this.initialWeight = initialWeight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getDietType() {
        return dietType;
    }

    public void setDietType(String dietType) {
        this.dietType = dietType;
    }
}
