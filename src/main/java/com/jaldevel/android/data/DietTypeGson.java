package com.jaldevel.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body that changes the diet mode. The key is TipoDieta, as in ConfigEvolutionGson.
 */
public class DietTypeGson {

    @SerializedName("TipoDieta")
    private String dietType;

    public DietTypeGson(String dietType) {
        this.dietType = dietType;
    }

    public String getDietType() {
        return dietType;
    }
}
