/*
 * Carries the same fifteen values as EvolutionDescription, keyed for Gson by the JSON names in the
 * SerializedName annotations, with FeedBackGson in place of FeedBack. The class only stores and
 * returns values; it has no parceling and no helpers such as weightLoss or isReachedGoal. Boxed
 * Float and Boolean fields can be null when a JSON key is absent or null. The three primitive
 * fields cannot, so a missing PerdiPeso reads as false and a missing PercentualEvolucao as 0.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EvolutionDescriptionGson {
    @Expose
    @SerializedName("DiferencaDePeso")
    private String weightDifference;
    @Expose
    @SerializedName("MensagemDeResultado")
    private String resultMessage;
    @Expose
    @SerializedName("Status")
    private String status;
    @Expose
    @SerializedName("TipoDieta")
    private String dietType;
    /**
     * Float rather than float, so a null or missing value is kept as null and can be told apart
     * from 0.
     */
    @Expose
    @SerializedName("PesoMeta")
    private Float goalWeight;
    @Expose
    @SerializedName("RecomendacaoPontos")
    private Float pointsRecommendation;
    @Expose
    @SerializedName("RecomendacaoMudou")
    private Boolean recommendationChanged;
    @Expose
    @SerializedName("ClassRandomNutricionistas")
    private String randomNutricionistClass;


    @Expose
    @SerializedName("PesoAtual")
    private Float currentWeight;
    @Expose
    @SerializedName("PesoInserido")
    private Float insertedWeight;
    @Expose
    @SerializedName("VariacaoPeso")
    private Float weightVariation;

    /**
     * The nested object is parsed using FeedBackGson's own field annotations.
     */
    @Expose
    @SerializedName("FeedBack")
    private FeedBackGson feedBack;
    /**
     * Primitive, so it stays 0 when the key is missing, and absence looks the same as a real zero.
     */
    @Expose
    @SerializedName("DiferencaPesoAbsoluta")
    private float differenceAbsoluteWeight;

    @Expose
    @SerializedName("PerdiPeso")
    private boolean lostWeight;

    @Expose
    @SerializedName("PercentualEvolucao")
    private float evolutionPercent;

    /**
     * Returns the nested object, which is null when the JSON had no FeedBack value.
     */
    public FeedBackGson getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(FeedBackGson feedBack) {
        this.feedBack = feedBack;
    }

    /**
     * Parameter order matches EvolutionDescription's constructor, except that feedBack is a
     * FeedBackGson; arguments are stored unchecked. Because no no-argument constructor exists,
     * Gson does not run this one when parsing: it allocates the object and sets fields directly.
     */
    public EvolutionDescriptionGson(String weightDifference, String resultMessage, String status, String dietType,
                                Float goalWeight, Float pointsRecommendation, Boolean recommendationChanged,
                                String randomNutricionistClass,
                                Float currentWeight,
                                Float insertedWeight, Float weightVariation,
                                FeedBackGson feedBack, float differenceAbsoluteWeight,
                                   boolean lostWeight, float evolutionPercent
    ) {
        this.weightDifference = weightDifference;
        this.resultMessage = resultMessage;
        this.status = status;
        this.dietType = dietType;
        this.goalWeight = goalWeight;
        this.pointsRecommendation = pointsRecommendation;
        this.recommendationChanged = recommendationChanged;
        this.randomNutricionistClass = randomNutricionistClass;

        this.currentWeight = currentWeight;
        this.insertedWeight = insertedWeight;
        this.weightVariation = weightVariation;
        this.feedBack = feedBack;
        this.differenceAbsoluteWeight = differenceAbsoluteWeight;
        this.lostWeight = lostWeight;
        this.evolutionPercent = evolutionPercent;

    }

    public String getWeightDifference() {
        return weightDifference;
    }

    public void setWeightDifference(String weightDifference) {
        this.weightDifference = weightDifference;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDietType() {
        return dietType;
    }

    public void setDietType(String dietType) {
        this.dietType = dietType;
    }

    public Float getGoalWeight() {
        return goalWeight;
    }

    public void setGoalWeight(Float goalWeight) {
        this.goalWeight = goalWeight;
    }

    /**
     * Unlike EvolutionDescription.getPointsRecommendation, returns the boxed value, so null passes
     * through to the caller.
     */
    public Float getPointsRecommendation() {
        return pointsRecommendation;
    }

    public void setPointsRecommendation(Float pointsRecommendation) {
        this.pointsRecommendation = pointsRecommendation;
    }

    /**
     * Returns null when RecomendacaoMudou was absent or null.
     */
    public Boolean isRecommendationChanged() {
        return recommendationChanged;
    }

    public void setRecommendationChanged(Boolean recommendationChanged) {
        this.recommendationChanged = recommendationChanged;
    }

    public String getRandomNutricionistClass() {
        return randomNutricionistClass;
    }

    public void setRandomNutricionistClass(String randomNutricionistClass) {
        this.randomNutricionistClass = randomNutricionistClass;
    }


    public Float getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(Float currentWeight) {
        this.currentWeight = currentWeight;
    }

    public Float getInsertedWeight() {
        return insertedWeight;
    }

    public void setInsertedWeight(Float insertedWeight) {
        this.insertedWeight = insertedWeight;
    }

    public Float getWeightVariation() {
        return weightVariation;
    }

    public void setWeightVariation(Float weightVariation) {
        this.weightVariation = weightVariation;
    }



    public float getDifferenceAbsoluteWeight() {
        return differenceAbsoluteWeight;
    }

    public void setDifferenceAbsoluteWeight(float differenceAbsoluteWeight) {
        this.differenceAbsoluteWeight = differenceAbsoluteWeight;
    }

    /**
     * Returns false when PerdiPeso was missing, the same as an explicit false.
     */
    public boolean isLostWeight() {
        return lostWeight;
    }

    public void setLostWeight(boolean lostWeight) {
        this.lostWeight = lostWeight;
    }

    public float getEvolutionPercent() {
        return evolutionPercent;
    }

    public void setEvolutionPercent(float evolutionPercent) {
        this.evolutionPercent = evolutionPercent;
    }

}
