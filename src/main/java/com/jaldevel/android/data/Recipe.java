/*
 * Makes a Food item Parcelable so a recipe can be passed between Android components; every data
 * field it moves comes from Food. writeToParcel and the private Parcel constructor must list the
 * same fields in the same order with matching types, because a Parcel stores no field names and
 * one mismatch shifts every later read.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Recipe  extends Food implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.idItem);
        dest.writeString(this.name);
        dest.writeFloat(this.basePoints);
        dest.writeFloat(this.gramas);
        dest.writeFloat(this.quantity);
        // Lists go through writeSerializable and come back as raw ArrayList, so their elements
        // must be Serializable.
        dest.writeSerializable(this.recommendations);
        dest.writeInt(this.idMeasureDefault);
        dest.writeFloat(this.measureValueDefault);
        dest.writeString(this.measureDescriptionDefault);
        dest.writeInt(this.mealTypeInt);
        dest.writeString(this.mealTypeStr);
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte(this.healthyRecommendation ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.proteins);
        dest.writeFloat(this.calories);
        dest.writeFloat(this.carbohydrates);
        dest.writeFloat(this.totalFats);
        dest.writeFloat(this.saturatedFats);
        dest.writeFloat(this.transFats);
        dest.writeFloat(this.fibers);
        dest.writeFloat(this.sodium);
        // Written with flags 0 and read with Measure's class loader; a null measure comes back as
        // null.
        dest.writeParcelable(this.measureSelected, 0);
        dest.writeLong(this.id);
        dest.writeString(this.description);
        dest.writeString(this.type);
        // writeValue keeps a null idUser, and below a null newFormula, as null, which writeInt or
        // a single byte could not.
        dest.writeValue(this.idUser);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.points);
        dest.writeSerializable(this.tags);
        dest.writeInt(this.module);
        dest.writeInt(this.itemTypeInt);
        dest.writeByte(this.ative ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userItem ? (byte) 1 : (byte) 0);
        dest.writeValue(this.newFormula);
        dest.writeInt(ranking);
        dest.writeInt(diaryRanking);
        dest.writeString(source);
        // Boolean.TRUE.equals turns a null preTreino or posTreino into 0, so a null flag comes
        // back as false after the round trip.
        dest.writeByte((byte) (Boolean.TRUE.equals(preTreino) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(posTreino) ? 1 : 0));
    }

    /**
     * Public no-argument constructor for building a recipe in code; the Parcel constructor is
     * private and reached only through CREATOR.
     */
    public Recipe() {}

    private Recipe(Parcel in) {
        this.idItem = in.readLong();
        this.name = in.readString();
        this.basePoints = in.readFloat();
        this.gramas = in.readFloat();
        this.quantity = in.readFloat();
        this.recommendations = (ArrayList) in.readSerializable();
        this.idMeasureDefault = in.readInt();
        this.measureValueDefault = in.readFloat();
        this.measureDescriptionDefault = in.readString();
        this.mealTypeInt = in.readInt();
        this.mealTypeStr = in.readString();
        this.healthyRecommendation = in.readByte() != 0;
        this.proteins = in.readFloat();
        this.calories = in.readFloat();
        this.carbohydrates = in.readFloat();
        this.totalFats = in.readFloat();
        this.saturatedFats = in.readFloat();
        this.transFats = in.readFloat();
        this.fibers = in.readFloat();
        this.sodium = in.readFloat();
        this.measureSelected = (Measure) in.readParcelable(Measure.class.getClassLoader());
        this.id = in.readLong();
        this.description = in.readString();
        this.type = in.readString();
        // readValue yields either null or an Integer here, matching what writeValue stored.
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
        this.preTreino = in.readByte() != 0;
        this.posTreino = in.readByte() != 0;
    }

    /**
     * Android's Parcel machinery looks up this field by the required name CREATOR to rebuild
     * Recipe objects and arrays.
     */
    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {
        public Recipe createFromParcel(Parcel source) {
            return new Recipe(source);
        }

        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };
}
