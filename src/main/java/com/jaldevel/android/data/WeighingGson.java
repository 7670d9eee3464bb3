/*
 * Maps one weighing record in server JSON to Java values through Gson, with the same seven values
 * that Weighing carries. Each field is marked @Expose and bound to its JSON key by
 * @SerializedName, and the Float and Date fields are boxed so a missing key stays null.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WeighingGson {

    /**
     * Filled from the JSON key Diferenca.
     */
    @Expose
    @SerializedName("Diferenca")
    private Float difference;

    @Expose
    @SerializedName("FimIntervalo")
    private Date finalInterval;

    @Expose
    @SerializedName("Data")
    private Date date;

    /**
     * Holds the interval start from the JSON key InicioIntervalo; the getter and setter keep the
     * same spelling.
     */
    @Expose
    @SerializedName("InicioIntervalo")
    private Date inititalInterval;

    @Expose
    @SerializedName("Meta")
    private Float goal;

    @Expose
    @SerializedName("Peso")
    private Float weight;

    /**
     * Filled from the JSON key UltimoPesoAnterior.
     */
    @Expose
    @SerializedName("UltimoPesoAnterior")
    private Float lastWeighting;

    /**
     * Takes the values in the same order as Weighing's constructor, with the weighing date passed
     * as date.
     */
    public WeighingGson (Float goal, Float weight, Float difference, Float lastWeighting, Date date, Date inititalInterval, Date finalInterval) {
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
