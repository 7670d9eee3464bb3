/*
 * Daily points summary for the diary, read by Gson from the keys in its @SerializedName
 * annotations and passed between Android components as a Parcelable. Six point counts come from
 * JSON. data, a Date, has no annotation and is set only through setData, yet it is carried through
 * the parcel. Two derived values combine recommended, exercise and consumed points.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DiaryStatsPoints implements Parcelable {

    @Expose
    @SerializedName("Total")
    private int totalPoints;

    @Expose
    @SerializedName("Consumidos")
    private int consumedPoints;

    @Expose
    @SerializedName("Exercicios")
    private int exercisePoints;

    @Expose
    @SerializedName("Poupanca")
    private int savingsPoints;

    @Expose
    @SerializedName("RecomendacaoDiaria")
    private int recommendedPoints;

    @Expose
    @SerializedName("MaximoAcumulado")
    private int maximumCumulative;

    private Date data;

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getConsumedPoints() {
        return consumedPoints;
    }

    public void setConsumedPoints(int consumedPoints) {
        this.consumedPoints = consumedPoints;
    }

    public int getExercisePoints() {
        return exercisePoints;
    }

    public void setExercisePoints(int exercisePoints) {
        this.exercisePoints = exercisePoints;
    }

    public int getSavingsPoints() {
        return savingsPoints;
    }

    public void setSavingsPoints(int savingsPoints) {
        this.savingsPoints = savingsPoints;
    }

    public int getRecommendedPoints() {
        return recommendedPoints;
    }

    public void setRecommendedPoints(int recommendedPoints) {
        this.recommendedPoints = recommendedPoints;
    }

    public int getMaximumCumulative() {
        return maximumCumulative;
    }

    public void setMaximumCumulative(int maximumCumulative) {
        this.maximumCumulative = maximumCumulative;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getAvailablePoints() {
        // Example: recommended 26, exercise 4 and consumed 20 give 10; consuming more than the
        // allowance yields a negative result.
        return getRecommendedPoints() + getExercisePoints() - getConsumedPoints();
    }

    public int getCanConsume() {
        // Daily allowance before consumption: recommended 26 plus exercise 4 gives 30.
        // totalPoints, savingsPoints and maximumCumulative play no part here or in
        // getAvailablePoints.
        return getRecommendedPoints() + getExercisePoints();
    }

    /**
     * The public no-argument constructor lets Gson create instances before filling their fields.
     */
    public DiaryStatsPoints() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private Parcel constructor exactly,
        // field by field.
        dest.writeInt(this.totalPoints);
        dest.writeInt(this.consumedPoints);
        dest.writeInt(this.exercisePoints);
        dest.writeInt(this.savingsPoints);
        dest.writeInt(this.recommendedPoints);
        dest.writeInt(this.maximumCumulative);
        // A null date is written as -1, which the reader maps back to null, so a Date of exactly
        // -1 ms also comes back as null.
        dest.writeLong(data != null ? data.getTime() : -1);
    }

    private DiaryStatsPoints(Parcel in) {
        // Reads in the same sequence writeToParcel used; reordering either side shifts every
        // value.
        this.totalPoints = in.readInt();
        this.consumedPoints = in.readInt();
        this.exercisePoints = in.readInt();
        this.savingsPoints = in.readInt();
        this.recommendedPoints = in.readInt();
        this.maximumCumulative = in.readInt();
        long tmpData = in.readLong();
        this.data = tmpData == -1 ? null : new Date(tmpData);
    }

    /**
     * The Parcelable contract requires this field; Android uses it to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<DiaryStatsPoints> CREATOR = new Parcelable.Creator<DiaryStatsPoints>() {
        public DiaryStatsPoints createFromParcel(Parcel source) {
            return new DiaryStatsPoints(source);
        }

        public DiaryStatsPoints[] newArray(int size) {
            return new DiaryStatsPoints[size];
        }
    };
}
