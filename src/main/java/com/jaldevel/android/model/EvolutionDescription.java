/*
 * Carries the result of a weight evolution check as a Parcelable. It has the same fields as
 * EvolutionDescriptionGson, but with a FeedBack in place of FeedBackGson and no JSON annotations,
 * so instances come from the full constructor or from a Parcel. The boxed Float and Boolean fields
 * can be null and go through writeValue/readValue, so null survives the round trip, while the
 * three primitive fields use fixed-width writes. isReachedGoal compares two stored weights and
 * getPointsRecommendation maps null to 0; the other getters return stored values as they are.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EvolutionDescription implements Parcelable {

    /**
     * Fixed status strings for code that sets or compares the status field. Nothing in this class
     * checks status against them.
     */
    public final static String STATUS_WEIGHT_LOSS = "perda";

    public final static String STATUS_WEIGHT_KEEP = "manteve";

    public final static String STATUS_WEIGHT_GAIN = "ganho";


    private String weightDifference;

    private String resultMessage;

    private String status;

    private String dietType;

    /**
     * Boxed like the other Float and Boolean fields, so any of them may be null, and the plain
     * getters pass that null straight to callers.
     */
    private Float goalWeight;

    private Float pointsRecommendation;

    private Boolean recommendationChanged;

    private String randomNutricionistClass;

    private Float currentWeight;

    private Float insertedWeight;

    private Float weightVariation;

    private FeedBack feedBack;
    
    /**
     * Primitive, so it can never be null and defaults to 0 (false for lostWeight).
     */
    private float differenceAbsoluteWeight;
    
    private boolean lostWeight;
    
    private float evolutionPercent;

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
     * A null pointsRecommendation gives 0.
     */
    public float getPointsRecommendation() {
        return pointsRecommendation != null ? pointsRecommendation : 0f;
    }

    public void setPointsRecommendation(Float pointsRecommendation) {
        this.pointsRecommendation = pointsRecommendation;
    }

    /**
     * Unlike getPointsRecommendation, this returns null as is. Unboxing the result into a boolean
     * throws NullPointerException when the value is unset.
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

	/**
	 * Unboxes both Floats, so currentWeight and goalWeight must be non-null or this throws
	 * NullPointerException. Equal weights count as reached: current 72.0 with goal 72.0 gives
	 * true, while current 72.5 gives false.
	 */
	public boolean isReachedGoal() {
		return getCurrentWeight() <= getGoalWeight();
	}

	/**
	 * Assigns every field straight from its argument with no checks, so nulls pass through
	 * unchanged. The argument order mirrors the constructor of EvolutionDescriptionGson.
	 */
	public EvolutionDescription(String weightDifference, String resultMessage, String status, String dietType, Float goalWeight, Float pointsRecommendation,
                                Boolean recommendationChanged, String randomNutricionistClass, Float currentWeight,
                                Float insertedWeight, Float weightVariation, FeedBack feedBack, float differenceAbsoluteWeight, 
                                boolean lostWeight, float evolutionPercent) {
		super();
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

	@Override
    public int describeContents() {
    	return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// This write order is the Parcel format read back by the private constructor, so both must
    	// change together.
    	dest.writeString(weightDifference);
    	dest.writeString(resultMessage);
    	dest.writeString(status);
    	dest.writeString(dietType);
    	// writeValue records a type tag before the value, so a null Float is read back as null
    	// instead of failing.
    	dest.writeValue(goalWeight);
    	dest.writeValue(pointsRecommendation);
    	dest.writeValue(recommendationChanged);
    	dest.writeString(randomNutricionistClass);
    	dest.writeValue(currentWeight);
    	dest.writeValue(insertedWeight); 
    	dest.writeValue(weightVariation); 
        // Flags 0 means no special write options, and FeedBack's own writeToParcel decides its
        // contents. A null feedBack is read back as null.
        dest.writeParcelable(feedBack, 0);
        dest.writeFloat(differenceAbsoluteWeight);
        // Stored as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (lostWeight ? 1 : 0));        
    	dest.writeFloat(evolutionPercent);
    }
    
    /**
     * Required by the Parcelable contract; Android calls it to rebuild single instances and
     * arrays.
     */
    public static final Parcelable.Creator<EvolutionDescription> CREATOR = new Parcelable.Creator<EvolutionDescription>() {
        public EvolutionDescription createFromParcel(Parcel source) {
            return new EvolutionDescription(source);
        }
        
        public EvolutionDescription[] newArray(int size) {
            return new EvolutionDescription[size];
        }
    };
    
    private EvolutionDescription(Parcel in) {
        weightDifference = in.readString();
        resultMessage = in.readString();
        status = in.readString();
        dietType = in.readString();
        // Float's class loader is passed so readValue can resolve the tagged type. The cast
        // matches the type written at the same position.
        goalWeight = (Float) in.readValue(Float.class.getClassLoader());
        pointsRecommendation = (Float) in.readValue(Float.class.getClassLoader());
        recommendationChanged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        randomNutricionistClass = in.readString();
        currentWeight = (Float) in.readValue(Float.class.getClassLoader());
        insertedWeight = (Float) in.readValue(Float.class.getClassLoader());
        weightVariation = (Float) in.readValue(Float.class.getClassLoader());
        // Uses FeedBack's class loader so the nested Parcelable class can be found when
        // unparceling.
        feedBack = in.readParcelable(FeedBack.class.getClassLoader());
        differenceAbsoluteWeight = in.readFloat();        
        lostWeight = in.readByte() != 0;          
        evolutionPercent = in.readFloat();
    }
}
