/*
 * Request body describing one diary item, with Gson writing the exposed fields under the server's
 * JSON keys, plus Parcelable support so it can move between screens. Every id, quantity and
 * measure value is held as a String, so callers format numbers before building it. One constructor
 * fills date and meal type along with the item part, and the other fills only the item part.
 * Neither constructor sets isMedidaPadrao, which is filled only through its setter or from a
 * parcel.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemDiaryParams implements Parcelable {

    @Expose
    @SerializedName("Data")
    private String date;

    @Expose
    @SerializedName("TipoRefeicao")
    private String mealType;

    @Expose
    @SerializedName("AbbrNomeTipoItem")
    private String type;

    @Expose
    @SerializedName("ItemCodigo")
    private String idItem;

    @Expose
    @SerializedName("MedidaEscolhida")
    private String idMeasure;

    @Expose
    @SerializedName("Quantidade")
    private String quantity;

    @Expose
    @SerializedName("MedidaPadrao")
    private String isMedidaPadrao;

    @Expose
    @SerializedName("PreTreino")
    private Boolean preTreino;

    @Expose
    @SerializedName("PosTreino")
    private Boolean posTreino;

    public ItemDiaryParams(String date, String mealType, String type, String idItem, String idMeasure, String quantity,
                           Boolean preTreino, Boolean posTreino) {
        this.date = date;
        this.mealType = mealType;
        this.type = type;
        this.idItem = idItem;
        this.idMeasure = idMeasure;
        this.quantity = quantity;
        this.preTreino = preTreino;
        this.posTreino = posTreino;

    }

    /**
     * Leaves date, mealType and isMedidaPadrao null. Its argument order, idItem before type,
     * differs from the longer constructor, so positional String arguments are easy to swap.
     */
    public ItemDiaryParams(String idItem, String type, String idMeasure, String quantity, Boolean preTreino, Boolean posTreino) {
        this.quantity = quantity;
        this.type = type;
        this.idItem = idItem;
        this.idMeasure = idMeasure;
        this.preTreino = preTreino;
        this.posTreino = posTreino;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdItem() {
        return idItem;
    }

    public void setIdItem(String idItem) {
        this.idItem = idItem;
    }

    public String getIdMeasure() {
        return idMeasure;
    }

    public void setIdMeasure(String idMeasure) {
        this.idMeasure = idMeasure;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getIsMedidaPadrao() {
        return isMedidaPadrao;
    }

    public void setIsMedidaPadrao(String isMedidaPadrao) {
        this.isMedidaPadrao = isMedidaPadrao;
    }

    public Boolean isPreTreino() {
        return preTreino;
    }

    public void setPreTreino(Boolean preTreino) {
        this.preTreino = preTreino;
    }

    public Boolean isPosTreino() {
        return posTreino;
    }

    public void setPosTreino(Boolean posTreino) {
        this.posTreino = posTreino;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.mealType);
        dest.writeString(this.type);
        dest.writeString(this.idItem);
        dest.writeString(this.idMeasure);
        dest.writeString(this.quantity);
        dest.writeString(this.isMedidaPadrao);
        dest.writeByte(preTreino != null && preTreino ? (byte) 1 : (byte) 0);
        dest.writeByte(posTreino != null && posTreino ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field null, for callers that fill the object through the setters.
     */
    public ItemDiaryParams() {
    }

    private ItemDiaryParams(Parcel in) {
        this.date = in.readString();
        this.mealType = in.readString();
        this.type = in.readString();
        this.idItem = in.readString();
        this.idMeasure = in.readString();
        this.quantity = in.readString();
        this.isMedidaPadrao = in.readString();
        this.preTreino = in.readByte() != 0;
        this.posTreino = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ItemDiaryParams> CREATOR = new Parcelable.Creator<ItemDiaryParams>() {
        @Override
        public ItemDiaryParams createFromParcel(Parcel source) {
            return new ItemDiaryParams(source);
        }

        @Override
        public ItemDiaryParams[] newArray(int size) {
            return new ItemDiaryParams[size];
        }
    };
}
