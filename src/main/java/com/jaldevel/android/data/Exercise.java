/*
 * Represents one logged exercise: a diary item that adds an exercise id, name, base points, date,
 * minutes and user weight to the fields inherited from ItemDiary. Gson maps the added fields from
 * the annotated JSON keys. The Parcelable code writes these fields together with the inherited
 * ones in one fixed sequence, which the private constructor reads back. The inherited type string
 * marks Google Fit entries, and isExerciseType decides which type strings count as exercises.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class Exercise extends ItemDiary implements Parcelable {
    /**
     * Type strings compared by exact equality against the inherited type field.
     */
    public static final String DIETA_E_SAUDE_WORKOUT_TYPE = "GENERAL";
    public static final String GOOGLE_FIT_WORKOUT_TYPE = "GoogleFit";

    @Expose
    @SerializedName("CodigoExercicio")
    private long idItem;

    @Expose
    @SerializedName("NomeExercicio")
    protected String name;

    @Expose
    @SerializedName("MET")
    protected float basePoints;

    @Expose
    @SerializedName("Data")
    private Date date;

    @Expose
    @SerializedName("Minutos")
    private int minutes;

    @Expose
    @SerializedName("PesoUsuario")
    private float userWeight;

    @Override
    public long getIdItem() {
        return idItem;
    }

    public void setIdItem(long idItem) {
        this.idItem = idItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getBasePoints() {
        return basePoints;
    }

    public void setBasePoints(float basePoints) {
        this.basePoints = basePoints;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public float getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(float userWeight) {
        this.userWeight = userWeight;
    }

    /**
     * Calls equals on the constant, so a null type gives false instead of throwing.
     */
    public boolean isGoogleFitExercise() {
        return GOOGLE_FIT_WORKOUT_TYPE.equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Exercise() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value written here, inherited fields included, must be read back at the same
        // position by the private constructor. type appears twice in the sequence, and the reader
        // reads it at both places, the second read overwriting the first with the same value.
        dest.writeLong(this.idItem);
        dest.writeString(this.name);
        dest.writeFloat(this.basePoints);
        // A null date is stored as -1L and read back as null, so a date whose getTime() is exactly
        // -1 also comes back null.
        dest.writeLong(this.date != null? this.date.getTime() : -1L);
        dest.writeInt(this.minutes);
        dest.writeFloat(this.userWeight);
        dest.writeLong(this.id);
        dest.writeString(this.description);
        dest.writeString(this.type);
        // idUser is boxed, so writeValue keeps a null through the round trip, and the reader casts
        // it back to Integer.
        dest.writeValue(this.idUser);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.points);
        // tags goes through Java serialization and returns as a raw ArrayList, so its elements
        // must be Serializable.
        dest.writeSerializable(this.tags);
        dest.writeInt(this.module);
        dest.writeInt(this.itemTypeInt);
        dest.writeByte(this.ative ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userItem ? (byte) 1 : (byte) 0);
        dest.writeValue(this.newFormula);
        dest.writeInt(this.ranking);
        dest.writeInt(this.diaryRanking);
        dest.writeString(this.source);
        dest.writeByte(this.isPrediction ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
    }

    private Exercise(Parcel in) {
        this.idItem = in.readLong();
        this.name = in.readString();
        this.basePoints = in.readFloat();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1L ? null : new Date(tmpDate);
        this.minutes = in.readInt();
        this.userWeight = in.readFloat();
        this.id = in.readLong();
        this.description = in.readString();
        this.type = in.readString();
        this.idUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.favorite = in.readByte() != 0;
        this.points = in.readFloat();
        this.tags = (ArrayList) in.readSerializable();
        this.module = in.readInt();
        this.itemTypeInt = in.readInt();
        this.ative = in.readByte() != 0;
        this.userItem = in.readByte() != 0;
        this.newFormula = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ranking = in.readInt();
        this.diaryRanking = in.readInt();
        this.source = in.readString();
        this.isPrediction = in.readByte() != 0;
        this.type = in.readString();
    }

    public static final Parcelable.Creator<Exercise> CREATOR = new Parcelable.Creator<Exercise>() {
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    /**
     * Returns true for a null type as well as for "GENERAL" and "GoogleFit"; any other string
     * gives false.
     */
    public static boolean isExerciseType(String exerciseType) {
        return exerciseType == null || DIETA_E_SAUDE_WORKOUT_TYPE.equals(exerciseType)
                || GOOGLE_FIT_WORKOUT_TYPE.equals(exerciseType);
    }
}
