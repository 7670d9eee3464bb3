package com.jaldevel.android.network.suggestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Puts whole suggested meals of a day in the diary (POST /v2/programa/cardapio/FazerRefeicao):
 * the ISO 8601 date and the meal type ids, comma separated (e.g. "1,2,3").
 */
public class AddSuggestionBody {

    @Expose
    @SerializedName("Data")
    private String date;

    @Expose
    @SerializedName("Refeicoes")
    private String mealTypes;

    public AddSuggestionBody(String date, String mealTypes) {
        this.date = date;
        this.mealTypes = mealTypes;
    }
}
