/*
 * Holds one healthy-eating recommendation as Gson reads it from the JSON answer, using the
 * serialized keys, and lets it travel between Android components as a Parcelable. The id and
 * minimum are fixed once read, while quantity, maximum and name can be changed afterwards. Writing
 * and reading the Parcel form a pair that must keep the same field order.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A healthy-eating recommendation of the diary day (fruits, vegetables, water ...): its id,
 * how many portions were eaten (quantity), the minimum and maximum portions, and a short name.
 * A quantity of -1 marks a locked placeholder.
 */
public class HealthyRecommendation implements Parcelable {

    @SerializedName("Codigo")
    private int id;

    @SerializedName("Quantidade")
    private int quantity;

    @SerializedName("QuantidadeMinima")
    private int minQuantity;

    @SerializedName("QuantidadeMaxima")
    private int maxQuantity;

    @SerializedName("NomeResumido")
    private String resumedName;

    /**
     * Gson creates the instance through this constructor before filling the fields, so any key
     * missing from the JSON leaves its field at 0 or null.
     */
    public HealthyRecommendation() {
    }

    public int getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String getResumedName() {
        return resumedName;
    }

    public void setResumedName(String resumedName) {
        this.resumedName = resumedName;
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
        // Four ints then one string: changing, adding or reordering a field here without the same
        // change in the private constructor makes every later value read from the wrong slot.
        dest.writeInt(this.id);
        dest.writeInt(this.quantity);
        dest.writeInt(this.minQuantity);
        dest.writeInt(this.maxQuantity);
        dest.writeString(this.resumedName);
    }

    public static final Parcelable.Creator<HealthyRecommendation> CREATOR = new Parcelable.Creator<HealthyRecommendation>() {
        public HealthyRecommendation createFromParcel(Parcel source) {
            return new HealthyRecommendation(source);
        }

        // Only allocates the array; its slots stay null.
        public HealthyRecommendation[] newArray(int size) {
            return new HealthyRecommendation[size];
        }
    };

    private HealthyRecommendation(Parcel in) {
        this.id = in.readInt();
        this.quantity = in.readInt();
        this.minQuantity = in.readInt();
        this.maxQuantity = in.readInt();
        // A null name written by writeString comes back as null.
        this.resumedName = in.readString();
    }
}
