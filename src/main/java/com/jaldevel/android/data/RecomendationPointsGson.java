package com.jaldevel.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * JSON answer to a diet mode change: the new daily points recommendation, under the key
 * RecomendacaoPontos used by the other evolution answers.
 */
public class RecomendationPointsGson {

    @SerializedName("RecomendacaoPontos")
    private int points;

    public RecomendationPointsGson(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }
}
