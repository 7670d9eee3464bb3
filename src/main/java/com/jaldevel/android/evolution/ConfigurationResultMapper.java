/*
 * Converts a configuration result between its ConfigurationResultGson form and the
 * ConfigurationResult model, carrying recommendation points, absolute weighing difference, the
 * weight-lost flag and the evolution percent.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.ConfigurationResult;
import com.jaldevel.android.data.ConfigurationResultGson;

public class ConfigurationResultMapper {

    /**
     * Both methods pass the four values in the same order, so a field added to one class must be
     * added to both methods.
     */
    public static ConfigurationResult mapFromGson(ConfigurationResultGson gson) {
        return new ConfigurationResult(
                gson.getRecomendationPoints(),
                gson.getAbsoluteWeighingDifference(),
                gson.isWeightLost(),
                gson.getEvolutionPercent()
        );
    }

    public static ConfigurationResultGson mapToGson(ConfigurationResult result) {
        return new ConfigurationResultGson(
                result.getRecomendationPoints(),
                result.getAbsoluteWeighingDifference(),
                result.isWeightLost(),
                result.getEvolutionPercent()
        );
    }
}
