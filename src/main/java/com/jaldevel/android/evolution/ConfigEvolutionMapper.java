/*
 * Converts weighing-configuration values between the ConfigEvolution model and its
 * ConfigEvolutionGson form, field for field, in both directions.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.ConfigEvolution;
import com.jaldevel.android.data.ConfigEvolutionGson;

public class ConfigEvolutionMapper {


    /**
     * Passes weighing day, goal, initial weight, height and diet type by position, so this order
     * must match the ConfigEvolutionGson constructor. A null argument throws NullPointerException.
     */
    public static ConfigEvolutionGson mapToGson(ConfigEvolution configEvolution) {

        return new ConfigEvolutionGson(
                configEvolution.getWeighingDay(),
                configEvolution.getGoal(),
                configEvolution.getInitialWeight(),
                configEvolution.getHeight(),
                configEvolution.getDietType());
    }

    public static ConfigEvolution mapFromGson(ConfigEvolutionGson configEvolutionGson) {

        return new ConfigEvolution(
                configEvolutionGson.getWeighingDay(),
                configEvolutionGson.getGoal(),
                configEvolutionGson.getInitialWeight(),
                configEvolutionGson.getHeight(),
                configEvolutionGson.getDietType());
    }
}
