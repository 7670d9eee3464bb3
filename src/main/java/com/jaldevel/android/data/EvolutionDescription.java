/*
 * Describes how a weight entry compares with earlier ones and with the goal. It holds text for the
 * weight difference and messages, a status string, goal and current weights, a points
 * recommendation and a feedback object, plus a few derived helpers. Instances come from the full
 * constructor or are rebuilt from a Parcel; there are no Gson annotations here, unlike
 * EvolutionDescriptionGson, which holds the same fields under JSON keys. Boxed numbers keep null
 * through parceling via writeValue and readValue.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EvolutionDescription implements Parcelable {
        /**
         * Boxed Float and Boolean fields may be null; the three primitive fields at the end
         * default to 0 and false.
         */
        private String weightDifference;
        private String resultMessage;
        private String status;
        private String dietType;
        private Float goalWeight;
        private Float pointsRecommendation;
        private Boolean recommendationChanged;
        private String randomNutricionistClass;
        private Float currentWeight;
        private Float insertedWeight;
        private Float weightVariation;
        private FeedBack feedBack;
        private float differenceAbsoluteWeight;
        private boolean lostWeight;
        private float evolutionPercent;

    /**
     * The status field is compared against these strings by exact, case-sensitive equality.
     */
    public static final String STATUS_WEIGHT_LOSS = "perda";
    public static final String STATUS_WEIGHT_KEEP = "manteve";
    public static final String STATUS_WEIGHT_GAIN = "ganho";

    /**
     * Stores each argument as given, with no checks, so null may be passed for any object
     * parameter.
     */
    public EvolutionDescription(String weightDifference, String resultMessage, String status, String dietType,
                                Float goalWeight, Float pointsRecommendation, Boolean recommendationChanged,
                                String randomNutricionistClass,
                                Float currentWeight,
                                Float insertedWeight, Float weightVariation,
                                FeedBack feedBack, float differenceAbsoluteWeight,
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
     * Unlike the other boxed getters, returns a primitive and turns a null recommendation into 0f,
     * so callers never see null here.
     */
    public float getPointsRecommendation() {
        return pointsRecommendation != null ? pointsRecommendation : 0f;
    }

    public void setPointsRecommendation(Float pointsRecommendation) {
        this.pointsRecommendation = pointsRecommendation;
    }

    /**
     * May return null, so unboxing it in a condition needs a null check first.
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

    public FeedBack getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    public float getDifferenceAbsoluteWeight() {
        return differenceAbsoluteWeight;
    }

    public void setDifferenceAbsoluteWeight(float differenceAbsoluteWeight) {
        this.differenceAbsoluteWeight = differenceAbsoluteWeight;
    }

    /**
     * lostWeight is a stored flag set on its own; weightLoss below derives its answer from status
     * instead, and this class does not keep the two in step.
     */
    public boolean isLostWeight() {
        return lostWeight;
    }

    /**
     * Returns true only when status equals "perda" exactly; a null or empty status, "ganho" or
     * "manteve" all give false.
     */
    public boolean weightLoss(){
        return this.status != null && !this.status.isEmpty() && this.status.equals(STATUS_WEIGHT_LOSS);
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

    /**
     * Both weights are unboxed for the comparison, so each must be non-null or a
     * NullPointerException is thrown. Equal weights count as reached: current 70.0 and goal 70.0
     * return true.
     */
    public boolean isReachedGoal() {
        return getCurrentWeight() <= getGoalWeight();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the private constructor field for field; writeValue
        // writes a type tag before each boxed value, so a null survives the round trip.
        dest.writeString(this.weightDifference);
        dest.writeString(this.resultMessage);
        dest.writeString(this.status);
        dest.writeString(this.dietType);
        dest.writeValue(this.goalWeight);
        dest.writeValue(this.pointsRecommendation);
        dest.writeValue(this.recommendationChanged);
        dest.writeString(this.randomNutricionistClass);

        dest.writeValue(this.currentWeight);
        dest.writeValue(this.insertedWeight);
        dest.writeValue(this.weightVariation);
        // writeParcelable records the class of feedBack, which the reader resolves with FeedBack's
        // class loader; a null feedBack is written and read back as null.
        dest.writeParcelable(this.feedBack, 0);
        dest.writeFloat(this.differenceAbsoluteWeight);
        // The boolean goes out as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.isLostWeight() ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.evolutionPercent);
    }

    private EvolutionDescription(Parcel in) {

        this.weightDifference = in.readString();
        this.resultMessage = in.readString();
        this.status = in.readString();
        this.dietType = in.readString();
        // readValue returns Object, so each boxed value is cast back; the class loader argument
        // resolves the stored type.
        this.goalWeight = (Float) in.readValue(Float.class.getClassLoader());
        this.pointsRecommendation = (Float) in.readValue(Float.class.getClassLoader());
        this.recommendationChanged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.randomNutricionistClass = in.readString();

        this.currentWeight = (Float) in.readValue(Float.class.getClassLoader());
        this.insertedWeight = (Float) in.readValue(Float.class.getClassLoader());
        this.weightVariation = (Float) in.readValue(Float.class.getClassLoader());
        this.feedBack = in.readParcelable(FeedBack.class.getClassLoader());
        this.differenceAbsoluteWeight = in.readFloat();
        this.lostWeight = in.readByte() != 0;
        this.evolutionPercent = in.readFloat();
    }

    /**
     * Android finds this field by name and rebuilds instances through the private constructor.
     */
    public static final Creator<EvolutionDescription> CREATOR = new Creator<EvolutionDescription>() {
        @Override
        public EvolutionDescription createFromParcel(Parcel in) {
            return new EvolutionDescription(in);
        }

        @Override
        public EvolutionDescription[] newArray(int size) {
            return new EvolutionDescription[size];
        }
    };
}
