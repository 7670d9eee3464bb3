/*
 * Holds the same weighing values as Weighing, but mapped to JSON keys for Gson instead of being
 * Parcelable. Every field is a boxed or object type, so a key missing from the JSON leaves the
 * field null rather than zero. Each of the seven fields has both a getter and a setter.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WeighingGson {

    @SerializedName("Meta")
    @Expose
    private Float goal;
    @SerializedName("Peso")
    @Expose
    private Float weight;
    @SerializedName("Diferenca")
    @Expose
    private Float difference;
    @SerializedName("UltimoPesoAnterior")
    @Expose
    private Float lastWeighting;
    @SerializedName("Data")
    @Expose
    private Date date;
    @SerializedName("InicioIntervalo")
    @Expose
    private Date inititalInterval;
    @SerializedName("FimIntervalo")
    @Expose
    private Date finalInterval;

    /**
     * Sets all seven fields in one call and stores nulls as given, without any checks.
     */
    public WeighingGson(Float goal, Float weight, Float difference, Float lastWeighting, Date date,
            Date inititalInterval, Date finalInterval) {
        this.goal = goal;
        this.weight = weight;
        this.difference = difference;
        this.lastWeighting = lastWeighting;
        this.date = date;
        this.inititalInterval = inititalInterval;
        this.finalInterval = finalInterval;
    }

    public Float getGoal() {
        return goal;
    }

    public void setGoal(Float goal) {
        this.goal = goal;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getDifference() {
        return difference;
    }

    public void setDifference(Float difference) {
        this.difference = difference;
    }

    public Float getLastWeighting() {
        return lastWeighting;
    }

    public void setLastWeighting(Float lastWeighting) {
        this.lastWeighting = lastWeighting;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The accessors keep the field's spelling inititalInterval, so callers must use
     * getInititalInterval and setInititalInterval.
     */
    public Date getInititalInterval() {
        return inititalInterval;
    }

    public void setInititalInterval(Date inititalInterval) {
        this.inititalInterval = inititalInterval;
    }

    public Date getFinalInterval() {
        return finalInterval;
    }

    public void setFinalInterval(Date finalInterval) {
        this.finalInterval = finalInterval;
    }
}
