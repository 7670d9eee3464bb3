/*
 * Abstract base for diary entries that Gson builds from JSON using the keys named in each
 * @SerializedName. It covers identity, description, type codes, user, points, tags, module,
 * ranking and source. Subclasses must supply getIdItem. writeToParcel flattens every field in a
 * fixed order, and the Parcel constructor reads them back in exactly that order, so adding or
 * moving a field means editing both together.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public abstract class ItemDiary implements Parcelable{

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
	
	public static final String ITEM_TYPE_FOOD = "ali";
	public static final String ITEM_TYPE_RECIPE= "rec";
	public static final String ITEM_TYPE_EXERCISE = null;
	
	@Expose
	@SerializedName("TipoItem")
	protected int itemTypeInt;
	
	@Expose
	@SerializedName("Ativo")
	protected boolean ative;
	
	@Expose
	@SerializedName("ItemUsuario")
	protected boolean userItem;
	
	/**
	 * A no-argument constructor that leaves every field at its Java default; subclasses build on
	 * it.
	 */
	public ItemDiary(){};
	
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
	/**
	 * Each concrete subclass decides which id this returns.
	 */
	public abstract long getIdItem();
	public void setAtive(boolean ative) {
		this.ative = ative;
	}
	public boolean isUserItem() {
		return userItem;
	}
	public void setUserItem(boolean userItem) {
		this.userItem = userItem;
	}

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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the wire format. writeValue is used for idUser and newFormula because they
	 * are boxed and may be null, where writeInt or writeByte would fail on null. tags goes through
	 * Java serialization as an ArrayList.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.description);
		dest.writeString(this.type);
		dest.writeValue(this.idUser);
		dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
		dest.writeFloat(this.points);
		dest.writeSerializable(this.tags);
		dest.writeInt(this.module);
		dest.writeInt(this.itemTypeInt);
		dest.writeByte(this.ative ? (byte) 1 : (byte) 0);
		dest.writeByte(this.userItem ? (byte) 1 : (byte) 0);
        dest.writeValue(this.newFormula);
        dest.writeInt(this.ranking);
        dest.writeInt(this.diaryRanking);
        dest.writeString(this.source);
        dest.writeByte(isPrediction ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them, so for example the fourth value
	 * read becomes idUser.
	 */
	private ItemDiary(Parcel in) {
		this.id = in.readLong();
		this.description = in.readString();
		this.type = in.readString();
		// readValue returns Object, so a cast is needed; a null written earlier comes back as
		// null.
		this.idUser = (Integer) in.readValue(Integer.class.getClassLoader());
		this.favorite = in.readByte() != 0;
		this.points = in.readFloat();
		// The serialized list comes back untyped, so this cast is unchecked.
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
	}

}
