/*
 * Holds one food entry of a suggested meal. Gson fills it from the JSON keys named in each
 * @SerializedName, and it is passed between Android components as a Parcelable. The parcel
 * constructor and writeToParcel share one fixed order, which differs from the field declaration
 * order, so a field added to one must go in at the same position in the other. getTypeAbbr turns
 * the numeric type into a short tag.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestedFood implements Parcelable {
    @Expose
    @SerializedName("Codigo")
    private int code;
    @Expose
    @SerializedName("NomeMedida")
    private String scaleName;
    @Expose
    @SerializedName("Pontos")
    private int points;
    @Expose
    @SerializedName("Nome")
    private String name;
    @Expose
    @SerializedName("Quantidade")
    private float quantity;
    @Expose
    @SerializedName("CodigoMedida")
    private int scaleId;
    @Expose
    @SerializedName("Tipo")
    private int type;
    @Expose
    @SerializedName("Substituivel")
    private boolean replaceable;

    @Expose
    @SerializedName("CodigoItem")
    private int itemId;

    @Expose
    @SerializedName("HabilitaPreferencia")
    private boolean unlikeable;

    @Expose
    @SerializedName("RecomendacaoSaudavel")
    private boolean recommendable;

    /**
     * Reads in the order writeToParcel writes: code, scaleName, scaleId, points, name, quantity,
     * type, itemId, then the three flags as one byte each. Any non-zero byte reads as true.
     */
    protected SuggestedFood(Parcel in) {
        code = in.readInt();
        scaleName = in.readString();
        scaleId = in.readInt();
        points = in.readInt();
        name = in.readString();
        quantity = in.readFloat();
        type = in.readInt();
        itemId = in.readInt();
        replaceable = in.readByte() != 0x00;
        unlikeable = in.readByte() != 0x00;
        recommendable = in.readByte() != 0x00;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(scaleName);
        dest.writeInt(scaleId);
        dest.writeInt(points);
        dest.writeString(name);
        dest.writeFloat(quantity);
        dest.writeInt(type);
        dest.writeInt(itemId);
        dest.writeByte((byte) (replaceable ? 0x01 : 0x00));
        dest.writeByte((byte) (unlikeable ? 0x01 : 0x00));
        dest.writeByte((byte) (recommendable ? 0x01 : 0x00));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuggestedFood> CREATOR = new Creator<SuggestedFood>() {
        @Override
        public SuggestedFood createFromParcel(Parcel in) {
            return new SuggestedFood(in);
        }

        @Override
        public SuggestedFood[] newArray(int size) {
            return new SuggestedFood[size];
        }
    };

    /**
     * Only 1 and 2 have their own tags, and every other value, including 0 and negatives, falls
     * through to "ref". For example, type 2 gives "rec" and type 7 gives "ref".
     */
    public String getTypeAbbr() {
        return type == 1 ? "ali" : type == 2 ? "rec" : "ref";
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getScaleName() {
        return scaleName;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getQuantity() {
        return quantity;
    }

    public int getScaleId() {
        return scaleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getReplaceable() {
        return replaceable;
    }

    /**
     * Returns the flag read from the "HabilitaPreferencia" key.
     */
    public boolean getDislikeable() {
        return unlikeable;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean getRecommendable() {
        return recommendable;
    }
}
