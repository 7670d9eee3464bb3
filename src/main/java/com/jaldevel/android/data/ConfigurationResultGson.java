/*
 * Gson-mapped form of a configuration result, with the same four fields and accessors as
 * ConfigurationResult, each bound to a JSON key through @Expose and @SerializedName. Because the
 * two classes mirror each other, a field added to one should be added to the other.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigurationResultGson {
    
    /**
     * Declared int, so a fractional number under this key makes Gson fail to parse the payload.
     */
    @Expose
    @SerializedName("RecomendacaoPontos")
    private int recomendationPoints;
    @Expose
    @SerializedName("DiferencaPesoAbsoluta")
    private float absoluteWeighingDifference;
    /**
     * If the key is missing from the JSON, this stays false, the Java default.
     */
    @Expose
    @SerializedName("PerdiPeso")
    private boolean isWeightLost;
    /**
     * Any float is accepted; no range is enforced.
     */
    @Expose
    @SerializedName("PercentualEvolucao")
    private float evolutionPercent;

    /**
     * Used when building results in code; with no no-argument constructor, Gson does not run this
     * when it deserialises.
     */
    public ConfigurationResultGson(int recomendationPoints, float absoluteWeighingDifference,
                                   boolean isWeightLost, float evolutionPercent){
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
