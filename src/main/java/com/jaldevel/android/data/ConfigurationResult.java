/*
 * Mutable plain holder for a configuration result: recommended points, weight difference, a
 * weight-lost flag and an evolution percentage. It matches ConfigurationResultGson field for field
 * but has no JSON annotations, so Gson would use these Java field names as keys.
 */
package com.jaldevel.android.data;

public class ConfigurationResult {
    private int recomendationPoints;
    /**
     * Nothing here ties this value to isWeightLost; callers must keep the two consistent.
     */
    private float absoluteWeighingDifference;
    private boolean isWeightLost;
    private float evolutionPercent;

    /**
     * The arguments follow the field order and none of them is validated.
     */
    public ConfigurationResult(int recomendationPoints, float absoluteWeighingDifference,
                               boolean isWeightLost, float evolutionPercent) {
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
