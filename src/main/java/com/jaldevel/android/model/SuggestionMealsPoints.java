/*
 * Holds lower and upper point bounds for three meal groups (breakfast, snacks, and lunch with
 * dinner) and checks a meal's total against them. Each per-meal check picks the pair of bounds for
 * its group and hands them to one shared inclusive range test. The three snack checks therefore
 * share one pair, and lunch and dinner share another. The exercise check ignores the bounds
 * entirely. The bounds can be set by Gson, by setters, by direct field access or by the parcel
 * constructor.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestionMealsPoints implements Parcelable {

    @Expose
    @SerializedName("CafeDaManhaMinimo")
    public float breakfastLowerBound;

    @Expose
    @SerializedName("CafeDaManhaMaximo")
    public float breakfastUpperBound;

    @Expose
    @SerializedName("LancheMinimo")
    public float snackLowerBound;

    @Expose
    @SerializedName("LancheMaximo")
    public float snackUpperBound;

    @Expose
    @SerializedName("AlmocoJantaMinimo")
    public float lunchDinnerLowerBound;

    @Expose
    @SerializedName("AlmocoJantaMaximo")
    public float lunchDinnerUpperBound;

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
     * Takes the upper bound before the lower bound, so callers must pass them in that order. Both
     * ends count as inside: with bounds 3 to 6, totals 3 and 6 pass and 6.5 fails. If the lower
     * bound exceeds the upper, nothing passes, and with both bounds at their default of 0 only a
     * total of 0 passes.
     */
    private boolean isInRange(float totalPoints, float upperBound, float lowerBound) {
        return lowerBound <= totalPoints && totalPoints <= upperBound;
    }

    public boolean isInExercisesSuggestedPoints(float totalPoints) {
        // Any positive total passes whatever the bounds; 0 and negative totals fail.
        return totalPoints > 0;
    }

    public boolean isInBreakfastSuggestedPoints(float totalPoints) {
        return isInRange(totalPoints, breakfastUpperBound, breakfastLowerBound);
    }

    public boolean isInMorningSnackSuggestedPoints(float totalPoints) {
        return isInRange(totalPoints, snackUpperBound, snackLowerBound);
    }

    public boolean isInLunchSuggestedPoints(float totalPoints) {
        return isInRange(totalPoints, lunchDinnerUpperBound, lunchDinnerLowerBound);
    }

    public boolean isInAfternoonSnackSuggestedPoints(float totalPoints) {
        // Uses the same snack bounds as the morning and night snack checks, so a total of 2 with
        // snack bounds 1 to 3 passes all three.
        return isInRange(totalPoints, snackUpperBound, snackLowerBound);
    }

    public boolean isInDinnerSuggestedPoints(float totalPoints) {
        return isInRange(totalPoints, lunchDinnerUpperBound, lunchDinnerLowerBound);
    }

    public boolean isInNightSnackSuggestedPoints(float totalPoints) {
        return isInRange(totalPoints, snackUpperBound, snackLowerBound);
    }

    public SuggestionMealsPoints() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six bounds go out lower then upper for breakfast, snack and lunch-dinner, and the
        // parcel constructor must read them in this same order.
        dest.writeFloat(this.breakfastLowerBound);
        dest.writeFloat(this.breakfastUpperBound);
        dest.writeFloat(this.snackLowerBound);
        dest.writeFloat(this.snackUpperBound);
        dest.writeFloat(this.lunchDinnerLowerBound);
        dest.writeFloat(this.lunchDinnerUpperBound);
    }

    public static final Parcelable.Creator<SuggestionMealsPoints> CREATOR = new Parcelable.Creator<SuggestionMealsPoints>() {
        @Override
        public SuggestionMealsPoints createFromParcel(Parcel source) {
            return new SuggestionMealsPoints(source);
        }

        @Override
        public SuggestionMealsPoints[] newArray(int size) {
            return new SuggestionMealsPoints[size];
        }
    };

    private SuggestionMealsPoints(Parcel parcel) {
        this.breakfastLowerBound = parcel.readFloat();
        this.breakfastUpperBound = parcel.readFloat();
        this.snackLowerBound = parcel.readFloat();
        this.snackUpperBound = parcel.readFloat();
        this.lunchDinnerLowerBound = parcel.readFloat();
        this.lunchDinnerUpperBound = parcel.readFloat();
    }
}
