/*
 * A food entry for the diary, built from server JSON through the Gson key names on its fields and
 * carried between Android components as a Parcelable. Fields without a serialized name (the
 * nutrients, meal type text, the healthy flag and the chosen measure) start at their defaults and
 * are filled by setters, most via setExtraInformationsToFoodCreationActivity from a FoodDetails.
 * writeToParcel writes this class's fields and then those inherited from ItemDiary, and the
 * private Parcel constructor reads them back in that exact sequence; CREATOR is how the platform
 * reaches that constructor.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Food extends ItemDiary implements Parcelable {

	@SerializedName("Nome")
	@Expose
	protected String name;

	@SerializedName("CodigoItem")
	@Expose
	protected long idItem;

	@SerializedName("Gramas")
	@Expose
	protected float gramas;

	@SerializedName("PontoBase")
	@Expose
	protected float basePoints;

	@SerializedName("Quantidade")
	@Expose
	protected float quantity;

	@SerializedName("ItemCardapio")
	@Expose
	protected int mealTypeInt;

	@SerializedName("Recomendacoes")
	@Expose
	protected ArrayList<Integer> recommendations;

	@SerializedName("CodigoMedida")
	@Expose
	protected int idMeasureDefault;

	@SerializedName("ValorMedida")
	@Expose
	protected float measureValueDefault;

	@SerializedName("Medida")
	@Expose
	protected String measureDescriptionDefault;

	@SerializedName("QuantidadePadrao")
	@Expose
	protected float defaultQuantity;

	/**
	 * Has no JSON key and no getter here; it is set only through setMealTypeStr or restored from a
	 * parcel.
	 */
	protected String mealTypeStr;

    /**
     * Not mapped from JSON; it is set by its setter and travels through a parcel as a single byte.
     */
    protected boolean healthyRecommendation;

	/**
	 * The nutrient fields below have no JSON key, so a freshly parsed Food holds 0 for each until
	 * values are copied in from a FoodDetails.
	 */
	protected float proteins;

	protected float carbohydrates;

	protected float calories;
	
	protected float totalFats;

	protected float saturatedFats;
	
	protected float transFats; 
	
	protected float sodium;
	
	protected float fibers;

	/**
	 * Parcelled with writeParcelable, so a null selection is written as null and read back as
	 * null.
	 */
	protected Measure measureSelected;

	public Food() {
		// -1 marks "no meal type" for a Food created directly; a JSON value for the key replaces
		// it.
		this.mealTypeInt = -1;
	}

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

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	/**
	 * Returns the stored list itself, which stays null unless JSON or a parcel supplied one;
	 * changes made by callers change this food.
	 */
	public List<Integer> getRecommendations() {
		return recommendations;
	}

	public int getMealTypeInt() {
		return mealTypeInt;
	}

	public void setMealTypeInt(int mealTypeInt) {
		this.mealTypeInt = mealTypeInt;
	}

	public void setMealTypeStr(String mealTypeStr) {
		this.mealTypeStr = mealTypeStr;
	}

	public boolean isHealthyRecommendation() {
		return healthyRecommendation;
	}

	public void setHealthyRecommendation(boolean healthyRecommendation) {
		this.healthyRecommendation = healthyRecommendation;
	}

	public float getProteins() {
		return proteins;
	}

	public void setProteins(float protains) {
		this.proteins = protains;
	}

	public float getCalories() {
		return calories;
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

	public float getCarbohydrates() {
		return carbohydrates;
	}

	public void setCarbohydrates(float carbohydrates) {
		this.carbohydrates = carbohydrates;
	}

	public float getTotalFats() {
		return totalFats;
	}

	public void setTotalFats(float fats) {
		this.totalFats = fats;
	}

	public float getSaturatedFats() {
		return saturatedFats;
	}

	public void setSaturatedFats(float saturatedFats) {
		this.saturatedFats = saturatedFats;
	}

	public float getTransFats() {
		return transFats;
	}

	public void setTransFats(float transFats) {
		this.transFats = transFats;
	}

	public float getSodium() {
		return sodium;
	}

	public void setSodium(float sodium) {
		this.sodium = sodium;
	}

	public int getIdMeasureDefault() {
		return idMeasureDefault;
	}

	public void setIdMeasureDefault(int idMeasureDefault) {
		this.idMeasureDefault = idMeasureDefault;
	}

	public float getMeasureValueDefault() {
		return measureValueDefault;
	}

	public void setMeasureValueDefault(float measureValueDefault) {
		this.measureValueDefault = measureValueDefault;
	}

	public String getMeasureDescriptionDefault() {
		return measureDescriptionDefault;
	}

	public void setMeasureDescriptionDefault(
			String measureDescriptionDefault) {
		this.measureDescriptionDefault = measureDescriptionDefault;
	}

	public Measure getMeasureSelected() {
		return measureSelected;
	}

	public void setMeasureSelected(Measure measureSelected) {
		this.measureSelected = measureSelected;
	}

	public float getFibers() {
		return fibers;
	}

	public void setFibers(float fibers) {
		this.fibers = fibers;
	}
	
	public float getDefaultQuantity() {
		return this.defaultQuantity;
	}

	public void setDefaultQuantity(float defaultQuantity) {
		this.defaultQuantity = defaultQuantity;
	}

	@Override
	public boolean isPrediction() {
		// The flag is the field inherited from ItemDiary; it is written last in the parcel.
		return isPrediction;
	}
	
	@Override
	public void setPrediction(boolean isPrediction) {
		this.isPrediction = isPrediction;
	}

	/**
	 * Copies the eight nutrient values from foodDetails and leaves every other field untouched;
	 * foodDetails must not be null. If the details were scaled first, for example update(2)
	 * turning 100 calories into 200, this food receives 200.
	 */
	public void setExtraInformationsToFoodCreationActivity(FoodDetails foodDetails){
		this.setProteins(foodDetails.getProteins());
		this.setCalories(foodDetails.getCalories());
		this.setCarbohydrates(foodDetails.getCarbohydrates());
		this.setTotalFats(foodDetails.getTotalFats());
		this.setSaturatedFats(foodDetails.getSaturatedFats());
		this.setTransFats(foodDetails.getTransFats());
		this.setSodium(foodDetails.getSodium());
		this.setFibers(foodDetails.getFibers());
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence of writes is the parcel format: each write pairs with the read at the same
		// position in Food(Parcel), so a field added in one place must be added at the same point
		// in the other.
		dest.writeLong(this.idItem);
		dest.writeString(this.name);
		dest.writeFloat(this.basePoints);
		dest.writeFloat(this.gramas);
		dest.writeFloat(this.quantity);
		// writeSerializable accepts the ArrayList or null and restores the same type on the read
		// side.
		dest.writeSerializable(this.recommendations);
		dest.writeInt(this.idMeasureDefault);
		dest.writeFloat(this.measureValueDefault);
		dest.writeString(this.measureDescriptionDefault);
		dest.writeInt(this.mealTypeInt);
		dest.writeFloat(this.defaultQuantity);
		dest.writeString(this.mealTypeStr);
		// Booleans go as one byte, 1 or 0, and are read back with != 0.
		dest.writeByte(healthyRecommendation ? (byte) 1 : (byte) 0);
		dest.writeFloat(this.proteins);
		dest.writeFloat(this.calories);
		dest.writeFloat(this.carbohydrates);
		dest.writeFloat(this.totalFats);
		dest.writeFloat(this.saturatedFats);
		dest.writeFloat(this.transFats);
		dest.writeFloat(this.fibers);
		dest.writeFloat(this.sodium);
		dest.writeParcelable(this.measureSelected, 0);
		// From here on the inherited ItemDiary fields are written.
		dest.writeLong(this.id);
		dest.writeString(this.description);
		dest.writeString(this.type);
		// writeValue is used for the boxed fields so a null idUser or newFormula survives the
		// round trip.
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
	}

	/**
	 * Android looks up a public static field with exactly this name to rebuild Food objects from a
	 * parcel.
	 */
	public static final Creator<Food> CREATOR = new Creator<Food>() {
		@Override
		public Food createFromParcel(Parcel source) {
			return new Food(source);
		}

		@Override
		public Food[] newArray(int size) {
			return new Food[size];
		}
	};

	private Food(Parcel in) {
		// Overwritten a few reads later by the parcelled meal type; it only covers the time before
		// that read.
		this.mealTypeInt = -1;
		this.idItem = in.readLong();
		this.name = in.readString();
		this.basePoints = in.readFloat();
		this.gramas = in.readFloat();
		this.quantity = in.readFloat();
		// Unchecked cast; it yields null when null was written.
		this.recommendations = (ArrayList<Integer>) in.readSerializable();
		this.idMeasureDefault = in.readInt();
		this.measureValueDefault = in.readFloat();
		this.measureDescriptionDefault = in.readString();
		this.mealTypeInt = in.readInt();
		this.defaultQuantity = in.readFloat();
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
		// The Measure class loader is needed so readParcelable can find that type's CREATOR.
		this.measureSelected = in.readParcelable(Measure.class.getClassLoader());
		this.id = in.readLong();
		this.description = in.readString();
		this.type = in.readString();
		this.idUser = (Integer) in.readValue(Integer.class.getClassLoader());
		this.favorite = in.readByte() != 0;
		this.points = in.readFloat();
		// Raw cast of whatever tag collection was serialized, or null.
		this.tags = (ArrayList) in.readSerializable();
		this.module = in.readInt();
		this.itemTypeInt = in.readInt();
		this.ative = in.readByte() != 0;
		this.userItem = in.readByte() != 0;
		// Cast back to Boolean; a null written by writeValue comes back as null.
		this.newFormula = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.ranking = in.readInt();
		this.diaryRanking = in.readInt();
		this.source = in.readString();
		this.isPrediction = in.readByte() != 0;
	}
}
