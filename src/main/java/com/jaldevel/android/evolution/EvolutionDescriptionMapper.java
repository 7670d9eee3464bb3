/*
 * Converts an evolution description between the EvolutionDescription model and its
 * EvolutionDescriptionGson form in both directions. The nested feedback object goes through
 * FeedBackMapper, and the other fourteen values pass straight across.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.EvolutionDescriptionGson;

public class EvolutionDescriptionMapper {

    /**
     * Arguments are positional, so their order must follow the EvolutionDescription constructor's
     * parameters. The feedback is converted by FeedBackMapper rather than passed as it is.
     */
    public static EvolutionDescription mapFromGson(EvolutionDescriptionGson gson) {

        return new EvolutionDescription(
                gson.getWeightDifference(),
                gson.getResultMessage(),
                gson.getStatus(),
                gson.getDietType(),
                gson.getGoalWeight(),
                gson.getPointsRecommendation(),
                gson.isRecommendationChanged(),
                gson.getRandomNutricionistClass(),
                gson.getCurrentWeight(),
                gson.getInsertedWeight(),
                gson.getWeightVariation(),
                FeedBackMapper.mapFromGson(gson.getFeedBack()),
                gson.getDifferenceAbsoluteWeight(),
                gson.isLostWeight(),
                gson.getEvolutionPercent());
    }

    /**
     * Mirrors mapFromGson in the same order. A field added to either class must be added to both
     * methods, at the matching position in both constructors.
     */
    public static EvolutionDescriptionGson mapToGson(EvolutionDescription evolution) {

        return new EvolutionDescriptionGson(
                evolution.getWeightDifference(),
                evolution.getResultMessage(),
                evolution.getStatus(),
                evolution.getDietType(),
                evolution.getGoalWeight(),
                evolution.getPointsRecommendation(),
                evolution.isRecommendationChanged(),
                evolution.getRandomNutricionistClass(),
                evolution.getCurrentWeight(),
                evolution.getInsertedWeight(),
                evolution.getWeightVariation(),
                FeedBackMapper.mapToGson(evolution.getFeedBack()),
                evolution.getDifferenceAbsoluteWeight(),
                evolution.isLostWeight(),
                evolution.getEvolutionPercent());
    }
}
