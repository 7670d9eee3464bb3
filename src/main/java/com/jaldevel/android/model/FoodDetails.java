/*
 * Nutrient, measure and preference details of one food as the server returns them, mapped by Gson
 * key names and passed between components as a Parcelable. Callers can scale the eight nutrient
 * values in place with update and then copy them into a Food through
 * Food.setExtraInformationsToFoodCreationActivity. isHealthyFood derives its answer only from
 * whether any recommendation codes are present. The parcel constructor reads in the order
 * writeToParcel writes, ending with the recommendation list.
 */
package com.jaldevel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FoodDetails implements Parcelable {

	@SerializedName("Pontos")
	@Expose
	protected float points;

	@SerializedName("Nome")
	@Expose
	protected String name;

	@SerializedName("Medida")
	@Expose
	protected String measureName;

	/**
	 * Held as a String, while FoodService.fetchFoodDetails takes the measure id as an int.
	 */
	@SerializedName("CodigoMedida")
	@Expose
	protected String measureId;

	@SerializedName("Quantidade")
	@Expose
	protected float qty;

	@SerializedName("Recomendacoes")
	@Expose
	protected ArrayList<Integer> recommendations;

	/**
	 * Parcelled as a plain int; no meaning is given to its values here.
	 */
	@SerializedName("Preferencia")
	@Expose
	protected int preference;
	
	@SerializedName("Id")
	@Expose
	private int id;
	
	@SerializedName("Favorito")
	@Expose
	private boolean favorite;
	
	@SerializedName("Proteinas")
	@Expose
	private float proteins;
	
	@SerializedName("Calorias")
	@Expose
	private float calories;
	
	@SerializedName("Carboidratos")
	@Expose
	private float carbohydrates;
	
	@SerializedName("GordurasTotais")
	@Expose
	private float totalFats;
	
	@SerializedName("GordurasSaturadas")
	@Expose
	private float saturatedFats;
	
	@SerializedName("GordurasTrans")
	@Expose
	private float transFats;
	
	@SerializedName("Fibras")
	@Expose
	private float fibers;
	
	@SerializedName("Sodio")
	@Expose
	private float sodium;
	
	@SerializedName("CriadoPeloUsuario")
	@Expose
	private boolean createdByUser;

	public FoodDetails() {
	}

	/**
	 * Recupera os pontos do alimento.
	 * 
	 * @return pontos do alimento.
	 */
	public float getPoints() {
		return points;
	}

	/**
	 * Recupera o nome do alimento.
	 * 
	 * @return nome do alimento.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Recupera o nome da medida do alimento a ser vizualizado.
	 * 
	 * @return nome da medida.
	 */
	public String getMeasureName() {
		return measureName;
	}

	/**
	 * Recupera o id da medida do alimento a ser visualizado.
	 * 
	 * @return codigo da medida.
	 */
	public String getMeasureId() {
		return measureId;
	}

	/**
	 * Recupera a quantidade de alimentos na medida do <code>measureId</code> a ser
	 * visualizado.
	 * 
	 * @return quantidade do alimento.
	 */
	public float getQty() {
		return qty;
	}

	/**
	 * Recupera a lista de recomendações do alimento para visualização.
	 * 
	 * @return lista de códigos de recomendações.
	 */
	public ArrayList<Integer> getRecommendations() {
		// Returns the stored list itself, which may be null when the JSON had no such key.
		return recommendations;
	}

	public int getPreference() {
		return preference;
	}
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public float getProteins() {
		return proteins;
	}

	public void setProteins(float proteins) {
		this.proteins = proteins;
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

	public void setTotalFats(float totalFats) {
		this.totalFats = totalFats;
	}
	
	public boolean isCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(boolean createdByUser) {
		this.createdByUser = createdByUser;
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

	public float getFibers() {
		return fibers;
	}

	public void setFibers(float fibers) {
		this.fibers = fibers;
	}

	public float getSodium() {
		return sodium;
	}
	
	/**
	 * A null list and an empty list both give false; one or more codes give true.
	 */
	public boolean isHealthyFood(){
		return this.getRecommendations() != null && this.getRecommendations().size() > 0;
	}

	public void setSodium(float sodium) {
		this.sodium = sodium;
	}

	/**
	 * Multiplies the eight nutrient fields in place; points, qty and the other fields are
	 * unchanged. Calls compound: calories 100 with factor 1.5 becomes 150, and a second call with
	 * 1.5 gives 225. A factor of 0 zeros every nutrient.
	 */
	public void update(float factor) {
		this.proteins *= factor;
		this.calories *= factor;
		this.carbohydrates *= factor;
		this.totalFats *= factor;
		this.saturatedFats *= factor;
		this.transFats *= factor;
		this.fibers *= factor;
		this.sodium *= factor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match FoodDetails(Parcel). Recommendations are written last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeByte((byte) (this.favorite ? 1 : 0));
		dest.writeFloat(this.proteins);
		dest.writeFloat(this.calories);
		dest.writeFloat(this.carbohydrates);
		dest.writeFloat(this.totalFats);
		dest.writeFloat(this.saturatedFats);
		dest.writeFloat(this.transFats);
		dest.writeFloat(this.fibers);
		dest.writeFloat(this.sodium);
		// Same one-byte encoding as favorite, read back with != 0.
		dest.writeByte((byte) (this.createdByUser ? 1 : 0));
		dest.writeFloat(this.points);
		dest.writeString(this.name);
		dest.writeString(this.measureName);
		dest.writeString(this.measureId);
		dest.writeFloat(this.qty);
		dest.writeInt(this.preference);
		// writeList stores the size and then each element through writeValue; a null list is
		// stored as size -1 and reads back as null.
		dest.writeList(this.recommendations);
	}

	public static final Parcelable.Creator<FoodDetails> CREATOR = new Parcelable.Creator<FoodDetails>() {
		@Override
		public FoodDetails createFromParcel(Parcel source) {
			return new FoodDetails(source);
		}

		@Override
		public FoodDetails[] newArray(int size) {
			return new FoodDetails[size];
		}
	};

	/**
	 * Reads in the same sequence writeToParcel wrote, so recommendations survive a round trip.
	 */
	protected FoodDetails(Parcel in) {
		this.id = in.readInt();
		this.favorite = in.readByte() != 0;
		this.proteins = in.readFloat();
		this.calories = in.readFloat();
		this.carbohydrates = in.readFloat();
		this.totalFats = in.readFloat();
		this.saturatedFats = in.readFloat();
		this.transFats = in.readFloat();
		this.fibers = in.readFloat();
		this.sodium = in.readFloat();
		this.createdByUser = in.readByte() != 0;
		this.points = in.readFloat();
		this.name = in.readString();
		this.measureName = in.readString();
		this.measureId = in.readString();
		this.qty = in.readFloat();
		this.preference = in.readInt();
		// Integer's class loader is passed so the boxed elements can be read; the result is an
		// ArrayList even if another list type was set.
		this.recommendations = (ArrayList<Integer>) in.readArrayList(Integer.class.getClassLoader());
	}
}
