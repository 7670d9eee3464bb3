package com.jaldevel.android.data.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Renewal terms of a plan: the duration of each renewal and its price. Parcelable because Plan
 * writes it into its Parcel.
 */
public class Renewal implements Parcelable {

    private int duration;
    private float price;

    public Renewal(int duration, float price) {
        this.duration = duration;
        this.price = price;
    }

    public int getDuration() {
        return duration;
    }

    public float getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.duration);
        dest.writeFloat(this.price);
    }

    public static final Parcelable.Creator<Renewal> CREATOR = new Parcelable.Creator<Renewal>() {
        public Renewal createFromParcel(Parcel source) {
            return new Renewal(source);
        }

        public Renewal[] newArray(int size) {
            return new Renewal[size];
        }
    };

    private Renewal(Parcel in) {
        this.duration = in.readInt();
        this.price = in.readFloat();
    }
}
