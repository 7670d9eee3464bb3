/*
 * Recipe adds Android Parcelable support to Food so recipes can be passed between components in a
 * Bundle or Intent. writeToParcel flattens the inherited fields in a fixed sequence, and the
 * private Parcel constructor reads them back in exactly that sequence. CREATOR is what the
 * framework calls to rebuild single instances and arrays. Outside parceling, instances are built
 * with the no-arg constructor and filled through inherited setters, as SearchItem.toRecipe does.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Recipe extends Food implements Parcelable {



    @Override
    public int describeContents() {
        // 0 declares that none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a contract with Recipe(Parcel). Parcel values carry no names, so
        // adding, removing or reordering a write without the same change in the constructor shifts
        // every later field, for example reading a float where a String was written.
        dest.writeLong(this.idItem);
        dest.writeString(this.name);
        dest.writeFloat(this.basePoints);
        dest.writeFloat(this.gramas);
        dest.writeFloat(this.quantity);
        // writeSerializable stores the whole list with Java serialization, so its elements must be
        // Serializable or the write throws.
        dest.writeSerializable(this.recommendations);
        dest.writeInt(this.idMeasureDefault);
        dest.writeFloat(this.measureValueDefault);
        dest.writeString(this.measureDescriptionDefault);
        dest.writeInt(this.mealTypeInt);
        dest.writeString(this.mealTypeStr);
        // Booleans go out as one byte, 1 for true and 0 for false, and the constructor turns any
        // non-zero byte back into true.
        dest.writeByte(healthyRecommendation ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.proteins);
        dest.writeFloat(this.calories);
        dest.writeFloat(this.carbohydrates);
        dest.writeFloat(this.totalFats);
        dest.writeFloat(this.saturatedFats);
        dest.writeFloat(this.transFats);
        dest.writeFloat(this.fibers);
        dest.writeFloat(this.sodium);
        // measureSelected is itself Parcelable and is nested with flags 0. It is read back with
        // Measure's class loader.
        dest.writeParcelable(this.measureSelected, 0);
        dest.writeLong(this.id);
        dest.writeString(this.description);
        dest.writeString(this.type);
        // writeValue is used for the boxed idUser and newFormula because it records a type tag, so
        // a null value survives the round trip.
        dest.writeValue(this.idUser);
        dest.writeByte(favorite ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.points);
        dest.writeSerializable(this.tags);
        dest.writeInt(this.module);
        dest.writeInt(this.itemTypeInt);
        dest.writeByte(ative ? (byte) 1 : (byte) 0);
        dest.writeByte(userItem ? (byte) 1 : (byte) 0);
        dest.writeValue(this.newFormula);
        dest.writeInt(this.ranking);
        dest.writeInt(this.diaryRanking);
        dest.writeString(this.source);
    }

    public Recipe() {
    }

    /**
     * Mirrors writeToParcel field by field and is reached only through CREATOR.
     */
    private Recipe(Parcel in) {
        this.idItem = in.readLong();
        this.name = in.readString();
        this.basePoints = in.readFloat();
        this.gramas = in.readFloat();
        this.quantity = in.readFloat();
        // The raw ArrayList cast is unchecked, so the elements are whatever was serialized.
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
        this.measureSelected = in.readParcelable(Measure.class.getClassLoader());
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
    }

    /**
     * The framework looks up this public static field by the name CREATOR to rebuild Recipe
     * objects and typed arrays from a Parcel.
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
