/*
 * Carries one weighing record between Android components as a Parcelable: goal, weight,
 * difference, previous weight and three dates. writeToParcel and the private parcel constructor
 * handle the fields in the same order and keep nulls. The Float values go through writeValue, and
 * each Date is stored as epoch milliseconds with -1 standing for null.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Weighing implements Parcelable {

    /**
     * Boxed Float rather than float so a missing value stays null; only goal and weight have
     * setters.
     */
    private Float goal;

    private Float weight;

    private Float difference;

    private Float lastWeighting;

    private Date dateOfWeighing, initialInterval, finalInterval;

    public Weighing(Float goal, Float weight, Float difference, Float lastWeighting,
            Date dateOfWeighing, Date initialInterval, Date finalInterval) {
        this.goal = goal;
        this.weight = weight;
        this.difference = difference;
        this.lastWeighting = lastWeighting;
        this.dateOfWeighing = dateOfWeighing;
        this.initialInterval = initialInterval;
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

    public static final Parcelable.Creator<Weighing> CREATOR = new Parcelable.Creator<Weighing>() {
        public Weighing createFromParcel(Parcel source) {
            return new Weighing(source);
        }

        public Weighing[] newArray(int size) {
            return new Weighing[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null Float is written as a null marker
        // and readValue returns null for it.
        dest.writeValue(this.goal);
        dest.writeValue(this.weight);
        dest.writeValue(this.difference);
        dest.writeValue(this.lastWeighting);
        // A null Date is written as -1, a set one as getTime(); for example, a Date of 1000 ms
        // after the epoch writes 1000.
        dest.writeLong(dateOfWeighing != null ? dateOfWeighing.getTime() : -1);
        dest.writeLong(initialInterval != null ? initialInterval.getTime() : -1);
        dest.writeLong(finalInterval != null ? finalInterval.getTime() : -1);
    }

    /**
     * Must read in the same order as writeToParcel; -1 for a date maps back to null, and any other
     * value becomes a new Date with those milliseconds.
     */
    private Weighing(Parcel in) {
        this.goal = (Float) in.readValue(Float.class.getClassLoader());
        this.weight = (Float) in.readValue(Float.class.getClassLoader());
        this.difference = (Float) in.readValue(Float.class.getClassLoader());
        this.lastWeighting = (Float) in.readValue(Float.class.getClassLoader());

        long tmpDateOfWeighing = in.readLong();
        this.dateOfWeighing = tmpDateOfWeighing == -1 ? null : new Date(tmpDateOfWeighing);
        long tmpInitialInterval = in.readLong();
        this.initialInterval = tmpInitialInterval == -1 ? null : new Date(tmpInitialInterval);
        long tmpFinalInterval = in.readLong();
        this.finalInterval = tmpFinalInterval == -1 ? null : new Date(tmpFinalInterval);
    }
}
