/*
 * Holds a lower and an upper points bound for each kind of meal. The values are read from server
 * JSON through Gson's serialized names and passed between Android components as a Parcel. The
 * isIn... checks test a meal's points against the inclusive range for its kind: breakfast uses its
 * own pair, the three snack checks share the snack pair, and lunch and dinner share one pair. The
 * Parcel constructor must read the six floats in the same order that writeToParcel writes them, so
 * change the two together.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestionMealsPoints implements Parcelable {
    /**
     * Each SerializedName is the JSON key the server sends. Expose only has an effect when Gson is
     * built to exclude fields without that annotation.
     */
    @SerializedName("CafeDaManhaMinimo")
    @Expose
    public float breakfastLowerBound;

    @SerializedName("CafeDaManhaMaximo")
    @Expose
    public float breakfastUpperBound;

    @SerializedName("LancheMinimo")
    @Expose
    public float snackLowerBound;

    @SerializedName("LancheMaximo")
    @Expose
    public float snackUpperBound;

    @SerializedName("AlmocoJantaMinimo")
    @Expose
    public float lunchDinnerLowerBound;

    @SerializedName("AlmocoJantaMaximo")
    @Expose
    public float lunchDinnerUpperBound;

    /**
     * All bounds start at 0, so until they are set or parsed every range is [0, 0] and only 0
     * points passes.
     */
    public SuggestionMealsPoints() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format that the private constructor reads back.
        dest.writeFloat(breakfastLowerBound);
        dest.writeFloat(breakfastUpperBound);
        dest.writeFloat(snackLowerBound);
        dest.writeFloat(snackUpperBound);
        dest.writeFloat(lunchDinnerLowerBound);
        dest.writeFloat(lunchDinnerUpperBound);
    }

    /**
     * All six fields are floats, so swapping two reads would not fail; it would silently swap the
     * bounds.
     */
    private SuggestionMealsPoints(Parcel parcel) {
        breakfastLowerBound = parcel.readFloat();
        breakfastUpperBound = parcel.readFloat();
        snackLowerBound = parcel.readFloat();
        snackUpperBound = parcel.readFloat();
        lunchDinnerLowerBound = parcel.readFloat();
        lunchDinnerUpperBound = parcel.readFloat();
    }

    public float getBreakfastLowerBound() {
        return breakfastLowerBound;
    }

    public void setBreakfastLowerBound(float breakfastLowerBound) {
        this.breakfastLowerBound = breakfastLowerBound;
    }

    public float getBreakfastUpperBound() {
        return breakfastUpperBound;
    }

    public void setBreakfastUpperBound(float breakfastUpperBound) {
        this.breakfastUpperBound = breakfastUpperBound;
    }

    public float getSnackLowerBound() {
        return snackLowerBound;
    }

    public void setSnackLowerBound(float snackLowerBound) {
        this.snackLowerBound = snackLowerBound;
    }

    public float getSnackUpperBound() {
        return snackUpperBound;
    }

    public void setSnackUpperBound(float snackUpperBound) {
        this.snackUpperBound = snackUpperBound;
    }

    public float getLunchDinnerLowerBound() {
        return lunchDinnerLowerBound;
    }

    public void setLunchDinnerLowerBound(float lunchDinnerLowerBound) {
        this.lunchDinnerLowerBound = lunchDinnerLowerBound;
    }

    public float getLunchDinnerUpperBound() {
        return lunchDinnerUpperBound;
    }

    public void setLunchDinnerUpperBound(float lunchDinnerUpperBound) {
        this.lunchDinnerUpperBound = lunchDinnerUpperBound;
    }

    /**
     * For example, with breakfast bounds 2 and 5, the values 2, 3.5 and 5 pass and 5.1 fails.
     */
    public boolean isInBreakfastSuggestedPoints(float mealPoints) {
        return isInRange(mealPoints, breakfastUpperBound, breakfastLowerBound);
    }

    public boolean isInMorningSnackSuggestedPoints(float mealPoints) {
        return isInRange(mealPoints, snackUpperBound, snackLowerBound);
    }

    public boolean isInLunchSuggestedPoints(float mealPoints) {
        return isInRange(mealPoints, lunchDinnerUpperBound, lunchDinnerLowerBound);
    }

    public boolean isInAfternoonSnackSuggestedPoints(float mealPoints) {
        return isInRange(mealPoints, snackUpperBound, snackLowerBound);
    }

    /**
     * Ignores every stored bound: any value above 0 counts as within the suggestion.
     */
    public boolean isInExercisesSuggestedPoints(float exercisesPoints) {
        return exercisesPoints > 0;
    }

    public boolean isInDinnerSuggestedPoints(float mealPoints) {
        return isInRange(mealPoints, lunchDinnerUpperBound, lunchDinnerLowerBound);
    }

    public boolean isInNightSnackSuggestedPoints(float mealPoints) {
        return isInRange(mealPoints, snackUpperBound, snackLowerBound);
    }

    /**
     * Takes upper before lower, and every caller passes them in that order. If lower is greater
     * than upper, or points is NaN, the result is false.
     */
    private boolean isInRange(float points, float upper, float lower) {
        return lower <= points && points <= upper;
    }

    /**
     * Android uses this static CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<SuggestionMealsPoints> CREATOR = new Creator<SuggestionMealsPoints>() {
        public SuggestionMealsPoints createFromParcel(Parcel source) {
            return new SuggestionMealsPoints(source);
        }

        public SuggestionMealsPoints[] newArray(int size) {
            return new SuggestionMealsPoints[size];
        }
    };
}
