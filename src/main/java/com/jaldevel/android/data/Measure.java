package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unit of measure of a food or recipe: id, display name and value (the amount one unit stands
 * for). Spinners show it by getName and select it by getId; points scale with getValue.
 */
public class Measure implements Identifiable, Parcelable {

    @Expose
    @SerializedName("Codigo")
    private int id;

    @Expose
    @SerializedName("Nome")
    private String name;

    @Expose
    @SerializedName("Valor")
    private float value;

    public Measure(int id, String name, float value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The measure's description is its name (the text the food's default measure calls its
     * description).
     */
    public String getDescription() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Spinner adapters that fall back to toString show the name.
     */
    @Override
    public String toString() {
        return name;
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
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeFloat(this.value);
    }

    public static final Parcelable.Creator<Measure> CREATOR = new Parcelable.Creator<Measure>() {
        public Measure createFromParcel(Parcel source) {
            return new Measure(source);
        }

        public Measure[] newArray(int size) {
            return new Measure[size];
        }
    };

    private Measure(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.value = in.readFloat();
    }
}
