/*
 * Carries one weighing entry, with weight, goal, difference, previous weight, the weighing date
 * and the interval it falls in, between Android components as a Parcelable. Values are set only
 * through the constructor, except goal and weight, which also have setters. Writing and reading
 * the Parcel keep null for every field, using boxed values for the Floats and a -1 marker for the
 * Dates.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Classe do model no MVC do app utilizada para armazenar a data pessoal do usuário
 */
public class Weighing implements Parcelable{

    /**
     * Boxed Float, so each numeric value can be null where no value exists.
     */
    private Float goal;

    private Float weight;

    private Date initialInterval;

    private Date dateOfWeighing;

    private Date finalInterval;

    private Float difference;

    private Float lastWeighting;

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

    public Float getLastWeighting() {
        return lastWeighting;
    }

    public Date getDateOfWeighing() {
        return dateOfWeighing;
    }

    public Date getInitialInterval() {
        return initialInterval;
    }

    public Date getFinalInterval() {
        return finalInterval;
    }

    /**
     * Takes the values in the same order as WeighingGson's constructor, so one can be built from
     * the other's getters.
     */
    public Weighing (Float goal, Float weight, Float difference, Float lastWeighting, Date dateOfWeighing, Date initialInterval, Date finalInterval) {
        this.goal = goal;
        this.weight = weight;
        this.difference = difference;
        this.lastWeighting = lastWeighting;
        this.dateOfWeighing = dateOfWeighing;
        this.initialInterval = initialInterval;
        this.finalInterval = finalInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type marker before each Float, which lets null be written and read
        // back as null.
        dest.writeValue(goal);
        dest.writeValue(weight);
        dest.writeValue(difference);
        dest.writeValue(lastWeighting);
        // A null Date is written as -1 milliseconds; a real Date of exactly -1 ms would read back
        // as null.
        dest.writeLong(dateOfWeighing != null ? dateOfWeighing.getTime() : -1);
        dest.writeLong(initialInterval != null ? initialInterval.getTime() : -1);
        dest.writeLong(finalInterval != null ? finalInterval.getTime() : -1);
    }

    /**
     * Reads the same seven values in the order writeToParcel writes them.
     */
    private Weighing(Parcel in) {
        goal = (Float) in.readValue(Float.class.getClassLoader());
        weight = (Float) in.readValue(Float.class.getClassLoader());
        difference = (Float) in.readValue(Float.class.getClassLoader());
        lastWeighting = (Float) in.readValue(Float.class.getClassLoader());

        long tmpDateOfWeighing = in.readLong();
        // Turns the -1 marker back into null and any other value into a Date.
        dateOfWeighing = tmpDateOfWeighing == -1 ? null : new Date(tmpDateOfWeighing);

        long tmpInitialInterval = in.readLong();
        initialInterval = tmpInitialInterval == -1 ? null : new Date(tmpInitialInterval);

        long tmpFinalInterval = in.readLong();
        finalInterval = tmpFinalInterval == -1 ? null : new Date(tmpFinalInterval);
    }

    /**
     * Required by Parcelable; Android calls it to rebuild Weighing objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Weighing> CREATOR = new Parcelable.Creator<Weighing>() {

        @Override
        public Weighing createFromParcel(Parcel parcel) {

            return new Weighing(parcel);
        }

        @Override
        public Weighing[] newArray(int size) {

            return new Weighing[size];
        }
    };
}
