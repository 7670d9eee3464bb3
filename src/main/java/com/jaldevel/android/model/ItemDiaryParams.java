/*
 * Request body for a diary item, with every value held as a String, so any number formatting is
 * done by the caller. Gson writes it under keys such as ItemCodigo and Quantidade. It can also
 * travel in a Parcel, with writeToParcel and the private Parcel constructor handling the seven
 * fields in the same order.
 */
package com.jaldevel.android.model;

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

	/**
	 * Full form, used when the date and meal are known. isMedidaPadrao is left null until
	 * setIsMedidaPadrao is called.
	 */
	public ItemDiaryParams(String date, String mealType, String type,
			String idItem, String idMeasure, String quantity) {
		super();
		this.date = date;
		this.mealType = mealType;
		this.type = type;
		this.idItem = idItem;
		this.idMeasure = idMeasure;
		this.quantity = quantity;
	}

	/**
	 * Short form, which takes idItem first and type second, the reverse of the full constructor.
	 * date, mealType and isMedidaPadrao stay null, so callers that need them must use the setters.
	 */
	public ItemDiaryParams(String idItem, String type, String idMeasure, String quantity) {
		super();
		this.quantity = quantity;
		this.type = type;
		this.idItem = idItem;
		this.idMeasure = idMeasure;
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
	}

	/**
	 * Leaves every field null; useful for filling in through the setters.
	 */
	public ItemDiaryParams() {
	}

	/**
	 * Field order must match writeToParcel exactly. Reading in another order would put, for
	 * example, the meal type into date.
	 */
	private ItemDiaryParams(Parcel in) {
		this.date = in.readString();
		this.mealType = in.readString();
		this.type = in.readString();
		this.idItem = in.readString();
		this.idMeasure = in.readString();
		this.quantity = in.readString();
		this.isMedidaPadrao = in.readString();
	}

	public static final Parcelable.Creator<ItemDiaryParams> CREATOR = new Parcelable.Creator<ItemDiaryParams>() {
		public ItemDiaryParams createFromParcel(Parcel source) {
			return new ItemDiaryParams(source);
		}

		public ItemDiaryParams[] newArray(int size) {
			return new ItemDiaryParams[size];
		}
	};
}
