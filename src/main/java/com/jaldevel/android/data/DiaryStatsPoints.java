/*
 * Daily points summary filled by Gson from JSON and passed between Android components as a
 * Parcelable. Gson sets only the annotated fields; the data date has no JSON mapping and is set
 * through setData. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order and with the same types, or every later value is read shifted.
 */
package com.jaldevel.android.data;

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

    @Expose
    @SerializedName("PercentualDetox")
    private float percentualDetox;

    @Expose
    @SerializedName("GramasConsumidasTotais")
    private float gramasConsumidasTotais;

    @Expose
    @SerializedName("FraseDetox")
    private String fraseDetox;

    @Expose
    @SerializedName("FraseFibra")
    private String fraseFibra;

    private Date data;

    /**
     * Gson can use this no-argument constructor; numbers start at 0 and the strings and the date
     * at null.
     */
    public DiaryStatsPoints() {
    }

    public float getPercentualDetox() {
        return percentualDetox;
    }

    public float getGramasConsumidasTotais() {
        return gramasConsumidasTotais;
    }

    public String getFraseDetox() {
        return fraseDetox;
    }

    public String getFraseFibra() {
        return fraseFibra;
    }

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

    /**
     * Recommended plus exercise minus consumed, e.g. 30 + 5 - 20 = 15; it goes negative once
     * consumption passes the allowance, and savingsPoints and maximumCumulative take no part.
     */
    public int getAvailablePoints(){
        return getRecommendedPoints() + getExercisePoints() - getConsumedPoints();
    }

    /**
     * The allowance before consumption is subtracted, e.g. 30 + 5 = 35.
     */
    public int getCanConsume(){
        return getRecommendedPoints() + getExercisePoints();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel,
     * so its name and modifiers must stay as they are.
     */
    public static final Creator<DiaryStatsPoints> CREATOR = new Creator<DiaryStatsPoints>() {
        @Override
        public DiaryStatsPoints createFromParcel(Parcel in) {
            return new DiaryStatsPoints(in);
        }

        @Override
        public DiaryStatsPoints[] newArray(int size) {
            return new DiaryStatsPoints[size];
        }
    };

    /**
     * 0 because nothing written contains a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // The write order is six ints, two floats, two strings, then one long, and the Parcel
        // constructor reads them back in that sequence.
        destination.writeInt(totalPoints);
        destination.writeInt(consumedPoints);
        destination.writeInt(exercisePoints);
        destination.writeInt(savingsPoints);
        destination.writeInt(recommendedPoints);
        destination.writeInt(maximumCumulative);
        destination.writeFloat(percentualDetox);
        destination.writeFloat(gramasConsumidasTotais);
        // writeString accepts null, so a missing phrase comes back as null.
        destination.writeString(fraseDetox);
        destination.writeString(fraseFibra);
        // -1 marks a missing date
        destination.writeLong(data != null ? data.getTime() : -1);
    }

    /**
     * Called by CREATOR; each read must match the type and position of the corresponding write in
     * writeToParcel.
     */
    protected DiaryStatsPoints(Parcel in) {
        totalPoints = in.readInt();
        consumedPoints = in.readInt();
        exercisePoints = in.readInt();
        savingsPoints = in.readInt();
        recommendedPoints = in.readInt();
        maximumCumulative = in.readInt();
        percentualDetox = in.readFloat();
        gramasConsumidasTotais = in.readFloat();
        fraseDetox = in.readString();
        fraseFibra = in.readString();
        // A Date whose time is exactly -1 ms also comes back as null, since that value doubles as
        // the missing marker.
        long timestamp = in.readLong();
        data = (timestamp != -1) ? new Date(timestamp) : null;
    }
}
