/*
 * Request body in which every value is a String that Gson writes under the key in its
 * @SerializedName. Numbers such as height and weights must therefore already be formatted by the
 * caller. The class has setters but no getters, so its values leave only through serialization.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EvolutionParams {

	@Expose
	@SerializedName("token")
    private String token;
	
	@Expose
	@SerializedName("diaPesagem")
    private String weightDay;

	@Expose
	@SerializedName("altura")
    private String height;

	@Expose
	@SerializedName("pesoInicial")
    private String initialWeight;

	@Expose
	@SerializedName("pesoMeta")
    private String goalWeight;

	@Expose
	@SerializedName("tipoDieta")
    private String typeOfDiet;

    /**
     * Sent as a String rather than a boolean, so the caller supplies the exact text the receiver
     * expects.
     */
    @Expose
    @SerializedName("useSegmentIO")
    private String useSegmentIo;
	
	/**
	 * Fills all seven fields. Null arguments are left out of Gson output unless the Gson instance
	 * serializes nulls.
	 */
	public EvolutionParams(String token, String weightDay, String height,
			String initialWeight, String goalWeight, String typeOfDiet, String useSegmentIo) {
		super();
		this.token = token;
		this.weightDay = weightDay;
		this.height = height;
		this.initialWeight = initialWeight;
		this.goalWeight = goalWeight;
		this.typeOfDiet = typeOfDiet;
        this.useSegmentIo = useSegmentIo;
	}
	
	public void setToken(String token) {
		this.token = token;
	}

	public void setWeightDay(String weightDay) {
		this.weightDay = weightDay;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setInitialWeight(String initialWeight) {
		this.initialWeight = initialWeight;
	}

	public void setGoalWeight(String goalWeight) {
		this.goalWeight = goalWeight;
	}

	public void setTypeOfDiet(String typeOfDiet) {
		this.typeOfDiet = typeOfDiet;
	}

    public void setUseSegmentIo(String useSegmentIo) {
        this.useSegmentIo = useSegmentIo;
    }
}
