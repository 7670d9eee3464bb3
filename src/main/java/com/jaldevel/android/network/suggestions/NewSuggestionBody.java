package com.jaldevel.android.network.suggestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for another suggestion for one meal of a day (POST /v2/programa/cardapio/substituirRefeicao):
 * the ISO 8601 date and the meal type id.
 */
public class NewSuggestionBody {

    @Expose
    @SerializedName("Data")
    private String date;

    @Expose
    @SerializedName("TipoRefeicao")
    private int mealType;

    public NewSuggestionBody(String date, int mealType) {
        this.date = date;
        this.mealType = mealType;
    }
}
