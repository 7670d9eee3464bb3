/*
 * Represents one exercise entry that extends ItemDiary and adds exercise fields bound to JSON keys
 * through Gson. It can also be passed as a Parcelable. The inherited type field is compared with
 * the two workout type constants, by isGoogleFitExercise for this entry and by the static
 * isExerciseType for any string. writeToParcel writes the exercise fields first and the inherited
 * ItemDiary fields after, and the private Parcel constructor must read them back in that exact
 * order.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class Exercise extends ItemDiary implements Parcelable {
    public static final String DIETA_E_SAUDE_WORKOUT_TYPE = "DS";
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

    /**
     * Overrides the ItemDiary accessor so the id comes from this class's own idItem field.
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.idItem);
        dest.writeString(this.name);
        dest.writeFloat(this.basePoints);
        // A long slot cannot hold null, so a null date is written as -1 and read back as null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeInt(this.minutes);
        dest.writeFloat(this.userWeight);

        // The inherited ItemDiary fields start here, after the exercise fields.
        dest.writeLong(this.id);
        dest.writeString(this.description);
        dest.writeString(this.type);
        // writeValue keeps a null idUser, which is read back as a null Integer.
        dest.writeValue(this.idUser);
        dest.writeByte(favorite ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.points);
        // tags go through Java serialization and are read back with an unchecked cast to
        // ArrayList<Tag>.
        dest.writeSerializable(this.tags);
        dest.writeInt(this.module);
        dest.writeInt(this.itemTypeInt);
        dest.writeByte(ative ? (byte) 1 : (byte) 0);
        dest.writeByte(userItem ? (byte) 1 : (byte) 0);
        dest.writeValue(this.newFormula);
        dest.writeInt(this.ranking);
        dest.writeInt(this.diaryRanking);
        dest.writeString(source);
        dest.writeByte(isPrediction ? (byte) 1 : (byte) 0);
        // type is written a second time here. The final read in the constructor consumes this
        // copy, so the two must stay paired.
        dest.writeString(this.type);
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
     * Public no-arg constructor for use with the setters. Gson also uses a no-arg constructor when
     * one exists.
     */
    public Exercise() {
    }
    
    /**
     * Mirror of writeToParcel: every read must sit at the same position as its write.
     */
    private Exercise(Parcel in) {
        this.idItem = in.readLong();
        this.name = in.readString();
        this.basePoints = in.readFloat();

        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);

        this.minutes = in.readInt();
        this.userWeight = in.readFloat();

        this.id = in.readLong();
        this.description = in.readString();
        this.type = in.readString();
        this.idUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.favorite = in.readByte() != 0;
        this.points = in.readFloat();
        this.tags = (ArrayList<Tag>) in.readSerializable();
        this.module = in.readInt();
        this.itemTypeInt = in.readInt();
        this.ative = in.readByte() != 0;
        this.userItem = in.readByte() != 0;
        this.newFormula = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ranking = in.readInt();
        this.diaryRanking = in.readInt();
        this.source = in.readString();
        this.isPrediction = in.readByte() != 0;
        // Reads the second copy of type, overwriting the value read earlier with the same string.
        this.type = in.readString();
    }

    /**
     * Treats a null type as an exercise too. For example, null, "DS" and "GoogleFit" give true,
     * and any other string gives false.
     */
    public static boolean isExerciseType(final String type) {
        return type == null || DIETA_E_SAUDE_WORKOUT_TYPE.equals(type) || GOOGLE_FIT_WORKOUT_TYPE.equals( type);
    }
}
