/*
 * Holds four on/off flags that Gson fills from the JSON keys in the SerializedName annotations and
 * that Android can pass between components as a Parcelable. writeToParcel stores each flag as one
 * byte. The private constructor, reached only through CREATOR, reads the bytes back in the same
 * order.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feature implements Parcelable {

    @SerializedName("Vip")
    @Expose
    private boolean vip;

    @SerializedName("Reunioes")
    @Expose
    private boolean meetings;

    @SerializedName("Revistas")
    @Expose
    private boolean magazine;

    @SerializedName("Fitness")
    @Expose
    private boolean fitness;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isMeetings() {
        return meetings;
    }

    public void setMeetings(boolean meetings) {
        this.meetings = meetings;
    }

    public boolean isMagazine() {
        return magazine;
    }

    public void setMagazine(boolean magazine) {
        this.magazine = magazine;
    }

    public boolean isFitness() {
        return fitness;
    }

    public void setFitness(boolean fitness) {
        this.fitness = fitness;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags go out as 1 or 0 in the fixed order vip, meetings, magazine, fitness. Reordering
        // or adding a field here needs the same change in the Parcel constructor, or values land
        // in the wrong fields.
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.meetings ? (byte) 1 : (byte) 0);
        dest.writeByte(this.magazine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fitness ? (byte) 1 : (byte) 0);
    }

    public Feature() {
    }

    private Feature(Parcel in) {
        // Any nonzero byte reads as true, so a written 1 comes back true and a 0 comes back false.
        this.vip = in.readByte() != 0;
        this.meetings = in.readByte() != 0;
        this.magazine = in.readByte() != 0;
        this.fitness = in.readByte() != 0;
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel source) {
            return new Feature(source);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
