package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of an exercise fetched for its detail screen: the description text and whether the
 * user has it as a favourite.
 */
public class ExerciseDetails implements Parcelable {

    @Expose
    @SerializedName("Descricao")
    private String description;

    @Expose
    @SerializedName("Favorito")
    private boolean favorite;

    public String getDescription() {
        return description;
    }

    public boolean isFavorite() {
        return favorite;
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
        dest.writeString(this.description);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ExerciseDetails> CREATOR = new Parcelable.Creator<ExerciseDetails>() {
        public ExerciseDetails createFromParcel(Parcel source) {
            return new ExerciseDetails(source);
        }

        public ExerciseDetails[] newArray(int size) {
            return new ExerciseDetails[size];
        }
    };

    private ExerciseDetails(Parcel in) {
        this.description = in.readString();
        this.favorite = in.readByte() != 0;
    }
}
