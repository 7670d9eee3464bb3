/*
 * Converts recommendation points between the Gson form the server returns and the domain type by
 * copying the points value; the presenter uses mapFromGson after a diet type update.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.RecomendationPoints;
import com.jaldevel.android.data.RecomendationPointsGson;

public class RecomendationPointsMapper {

    public static RecomendationPoints mapFromGson(RecomendationPointsGson recomendationPointsGson) {
        return new RecomendationPoints(recomendationPointsGson.getPoints());
    }

    public static RecomendationPointsGson mapToGson(RecomendationPoints recomendationPoints) {
        return new RecomendationPointsGson(recomendationPoints.getPoints());
    }

}
