/*
 * Common base for diary entries. It holds the fields Gson fills from the server's JSON keys and
 * flattens them to and from a Parcel. Subclasses supply getIdItem and their own CREATOR. A
 * subclass that adds fields has to call super in both writeToParcel and the Parcel constructor, so
 * that the base fields stay first and in step. The type string sorts items into food, recipe or
 * exercise using the constants declared here.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public abstract class ItemDiary implements Parcelable {

    /**
     * Exercise is marked by a null type, unlike the two string codes, so code that compares types
     * has to handle null on either side.
     */
    public final static String ITEM_TYPE_EXERCISE = null;
    public final static String ITEM_TYPE_FOOD = "ali";
    public final static String ITEM_TYPE_RECIPE = "rec";

    @Expose
    @SerializedName("Codigo")
    protected long id;
    @Expose
    @SerializedName("Descricao")
    protected String description;
    @Expose
    @SerializedName("Tipo")
    protected String type;
    @Expose
    @SerializedName("Usuario")
    protected Integer idUser;
    @Expose
    @SerializedName("Favorita")
    protected boolean favorite;
    @Expose
    @SerializedName("Ponto")
    protected float points;
    @Expose
    @SerializedName("Tags")
    protected ArrayList<Integer> tags;
    @Expose
    @SerializedName("IdModulo")
    protected int module;
    @Expose
    @SerializedName("TipoItem")
    protected int itemTypeInt;
    @Expose
    @SerializedName("Ativo")
    protected boolean ative;
    @Expose
    @SerializedName("ItemUsuario")
    protected boolean userItem;
    @Expose
    @SerializedName("NovaFormula")
    protected Boolean newFormula;
    @Expose
    @SerializedName("Ranking")
    protected int ranking;
    @Expose
    @SerializedName("RankingContador")
    protected int diaryRanking;
    @Expose
    @SerializedName("Fonte")
    protected String source;
    protected boolean isPrediction;
    @Expose
    @SerializedName("PreTreino")
    protected Boolean preTreino;
    @Expose
    @SerializedName("PosTreino")
    protected Boolean posTreino;

    public ItemDiary() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public void setAtive(boolean ative) {
        this.ative = ative;
    }

    public boolean isUserItem() {
        return userItem;
    }

    public void setUserItem(boolean userItem) {
        this.userItem = userItem;
    }

    public abstract long getIdItem();

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isPrediction() {
        return isPrediction;
    }

    public void setPrediction(boolean prediction) {
        isPrediction = prediction;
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
        dest.writeLong(this.id);
        dest.writeString(this.description);
        dest.writeString(this.type);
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
        dest.writeByte(isPrediction ? (byte) 1 : (byte) 0);
        // The two training flags are packed into a byte where null becomes 0, so after a round
        // trip they come back as false rather than null.
        dest.writeByte(preTreino != null && preTreino ? (byte) 1 : (byte) 0);
        dest.writeByte(posTreino != null && posTreino ? (byte) 1 : (byte) 0);

    }

    public ItemDiary(Parcel in) {
        this.id = in.readLong();
        this.description = in.readString();
        this.type = in.readString();
        // readValue returns the null that writeValue allowed for idUser, or the boxed Integer.
        this.idUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.favorite = in.readByte() != 0;
        this.points = in.readFloat();
        // tags went out through writeSerializable, so the cast expects the same ArrayList back; a
        // null list reads back as null.
        this.tags = (ArrayList<Integer>) in.readSerializable();
        this.module = in.readInt();
        this.itemTypeInt = in.readInt();
        this.ative = in.readByte() != 0;
        this.userItem = in.readByte() != 0;
        this.newFormula = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ranking = in.readInt();
        this.diaryRanking = in.readInt();
        this.source = in.readString();
        this.isPrediction = in.readByte() != 0;
        this.preTreino = in.readByte() != 0;
        this.posTreino = in.readByte() != 0;

    }
}
