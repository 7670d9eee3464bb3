/*
 * Bundles an Accomplishment with its EvolutionDescription so the pair can travel through a Parcel
 * as one object. writeToParcel writes the two fields in a fixed order, and the Parcel constructor
 * reads them back in that same order, each with its own class's loader.
 */
package com.jaldevel.android.accomplishment;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevel.android.data.EvolutionDescription;

public class WeightlossAccomplishment implements Parcelable{
    private Accomplishment accomplishment;
    private EvolutionDescription evolutionDescription;

    public WeightlossAccomplishment(Accomplishment accomplishment, EvolutionDescription evolutionDescription) {
        this.accomplishment = accomplishment;
        this.evolutionDescription = evolutionDescription;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping either pair would
     * restore the objects into the wrong fields or fail.
     */
    protected WeightlossAccomplishment(Parcel in) {
        accomplishment = in.readParcelable(Accomplishment.class.getClassLoader());
        evolutionDescription = in.readParcelable(EvolutionDescription.class.getClassLoader());
    }

    public Accomplishment getAccomplishment() {
        return accomplishment;
    }

    public EvolutionDescription getEvolutionDescription() {
        return evolutionDescription;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(accomplishment, i);
        parcel.writeParcelable(evolutionDescription, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds instances from a
     * Parcel, so it must keep this name.
     */
    public static final Creator<WeightlossAccomplishment> CREATOR = new Creator<WeightlossAccomplishment>() {
        @Override
        public WeightlossAccomplishment createFromParcel(Parcel in) {
            return new WeightlossAccomplishment(in);
        }

        @Override
        public WeightlossAccomplishment[] newArray(int size) {
            return new WeightlossAccomplishment[size];
        }
    };
}
