/*
 * Gson-mapped configuration result, reading recommended points, absolute weight difference, a
 * weight-lost flag and evolution percent from the JSON keys in its @SerializedName annotations. It
 * holds the same four values as ConfigurationResult, with matching constructor order and
 * accessors, but the shown code has no conversion between the two.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationResultGson {
    @Expose
    @SerializedName("RecomendacaoPontos")
    private int recomendationPoints;
    @Expose
    @SerializedName("DiferencaPesoAbsoluta")
    private float absoluteWeighingDifference;
    /**
     * If the key is absent from the JSON, Gson leaves this field at its default false, and missing
     * numeric fields stay 0.
     */
    @Expose
    @SerializedName("PerdiPeso")
    private boolean isWeightLost;
    @Expose
    @SerializedName("PercentualEvolucao")
    private float evolutionPercent;

    /**
     * Parameter order is points, difference, flag, percent, matching ConfigurationResult's
     * constructor.
     */
    public ConfigurationResultGson(int recomendationPoints, float absoluteWeighingDifference, boolean isWeightLost, float evolutionPercent) {
        this.recomendationPoints = recomendationPoints;
        this.absoluteWeighingDifference = absoluteWeighingDifference;
        this.isWeightLost = isWeightLost;
        this.evolutionPercent = evolutionPercent;
    }

    public int getRecomendationPoints() {
        return recomendationPoints;
    }

    public void setRecomendationPoints(int recomendationPoints) {
        this.recomendationPoints = recomendationPoints;
    }

    public float getAbsoluteWeighingDifference() {
        return absoluteWeighingDifference;
    }

    public void setAbsoluteWeighingDifference(float absoluteWeighingDifference) {
        this.absoluteWeighingDifference = absoluteWeighingDifference;
    }

    public boolean isWeightLost() {
        return isWeightLost;
    }

    public void setIsWeightLost(boolean isWeightLost) {
        this.isWeightLost = isWeightLost;
    }

    public float getEvolutionPercent() {
        return evolutionPercent;
    }

    public void setEvolutionPercent(float evolutionPercent) {
        this.evolutionPercent = evolutionPercent;
    }
}
