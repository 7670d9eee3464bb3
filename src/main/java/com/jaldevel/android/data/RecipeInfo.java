package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of a recipe shown under its nutritional data: ingredients and directions (HTML text),
 * difficulty, portions it yields, preparation time in minutes, points per portion and whether
 * the user has it as a favourite.
 */
public class RecipeInfo implements Parcelable {

    @Expose
    @SerializedName("Ingredientes")
    private String ingredients;

    @Expose
    @SerializedName("ModoDePreparo")
    private String directions;

    /**
     * 1 easy, 2 average, 3 hard, in the order of the Difficulty constants.
     */
    @Expose
    @SerializedName("Dificuldade")
    private int difficulty;

    @Expose
    @SerializedName("Rendimento")
    private int portions;

    @Expose
    @SerializedName("TempoDePreparo")
    private int preparationTime;

    @Expose
    @SerializedName("PontosPorPorcao")
    private float pointPerPortion;

    @Expose
    @SerializedName("Favorito")
    private boolean favorite;

    public String getIngredients() {
        return ingredients;
    }

    public String getDirections() {
        return directions;
    }

    /**
     * String resource id of the difficulty's display text. A value outside 1..3 counts as easy.
     */
    public int getDifficultyString() {
        Difficulty[] values = Difficulty.values();
        int index = difficulty - 1;
        if (index < 0 || index >= values.length) {
            index = 0;
        }
        return values[index].getStringId();
    }

    public int getPortions() {
        return portions;
    }

    public int getPreparationTime() {
        return preparationTime;
    }

    public float getPointPerPortion() {
        return pointPerPortion;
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
        dest.writeString(this.ingredients);
        dest.writeString(this.directions);
        dest.writeInt(this.difficulty);
        dest.writeInt(this.portions);
        dest.writeInt(this.preparationTime);
        dest.writeFloat(this.pointPerPortion);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<RecipeInfo> CREATOR = new Parcelable.Creator<RecipeInfo>() {
        public RecipeInfo createFromParcel(Parcel source) {
            return new RecipeInfo(source);
        }

        public RecipeInfo[] newArray(int size) {
            return new RecipeInfo[size];
        }
    };

    private RecipeInfo(Parcel in) {
        this.ingredients = in.readString();
        this.directions = in.readString();
        this.difficulty = in.readInt();
        this.portions = in.readInt();
        this.preparationTime = in.readInt();
        this.pointPerPortion = in.readFloat();
        this.favorite = in.readByte() != 0;
    }
}
