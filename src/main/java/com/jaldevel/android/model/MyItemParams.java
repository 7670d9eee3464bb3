/*
 * Request body for a user-created food item that Gson sends under keys such as NomeAlimento and
 * Calorias. Every nutrient and measure value is kept as a String, so the caller chooses the number
 * format. Values can be written through the constructor or the setters, but nothing reads them
 * back in Java.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyItemParams {
	
	@Expose
	@SerializedName("NomeAlimento")
	private String name;
	
	@Expose
	@SerializedName("QuantidadeMedida")
	private String measureQuantity;

	@Expose
	@SerializedName("CodigoMedida")
	private String measureId;
	
	@Expose
	@SerializedName("QuantidadePadrao")
	private String defaultQuantity;
	
	@Expose
	@SerializedName("Calorias")
	private String calories;
	
	@Expose
	@SerializedName("GordurasTotais")
	private String totalFats;
	
	@Expose
	@SerializedName("GorduraTrans")
	private String transFats;
	
	@Expose
	@SerializedName("GorduraSaturada")
	private String saturatedFats;
	
	@Expose
	@SerializedName("Fibras")
	private String fibers;
	
	@Expose
	@SerializedName("Carboidratos")
	private String carbohybrates;
	
	@Expose
	@SerializedName("Sodio")
	private String sodium;
	
	@Expose
	@SerializedName("Proteinas")
	private String proteins;
	
	@Expose
	@SerializedName("Favoritar")
	private String favorite;

	/**
	 * Takes twelve strings in the order of the fields below. Passing them in the wrong order
	 * silently swaps nutrients, since all share one type.
	 */
	public MyItemParams(String name,
			String measureQuantity, String measureId, String defaultQuantity,
			String calories, String totalFats, String transFats,
			String saturatedFats, String fibers, String carbohybrates,
			String sodium, String proteins) {
		this.name = name;
		// Always starts as the string "false", not a boolean, and no setter changes it.
		this.favorite = "false";
		this.measureQuantity = measureQuantity;
		this.measureId = measureId;
		this.defaultQuantity = defaultQuantity;
		this.calories = calories;
		this.totalFats = totalFats;
		this.transFats = transFats;
		this.saturatedFats = saturatedFats;
		this.fibers = fibers;
		this.carbohybrates = carbohybrates;
		this.sodium = sodium;
		this.proteins = proteins;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMeasureQuantity(String measureQuantity) {
		this.measureQuantity = measureQuantity;
	}

	public void setMeasureId(String measureId) {
		this.measureId = measureId;
	}

	public void setDefaultQuantity(String defaultQuantity) {
		this.defaultQuantity = defaultQuantity;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public void setTotalFats(String totalFats) {
		this.totalFats = totalFats;
	}

	public void setTransFats(String transFats) {
		this.transFats = transFats;
	}

	public void setSaturatedFats(String saturatedFats) {
		this.saturatedFats = saturatedFats;
	}

	public void setFibers(String fibers) {
		this.fibers = fibers;
	}

	public void setCarbohybrates(String carbohybrates) {
		this.carbohybrates = carbohybrates;
	}

	public void setSodium(String sodium) {
		this.sodium = sodium;
	}

	public void setProteins(String proteins) {
		this.proteins = proteins;
	}
	
	
}
