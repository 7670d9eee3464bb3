package com.jaldevel.android.evolution;

import java.util.Date;

/**
 * Screen callbacks. The weighing difference arrives as an int, while weights are floats.
 */
public interface EvolutionListeners {
    boolean isPremium();
    void onUpdateWeightButtonClicked(float currentWeight, Date weighingDate, int weighingDifference);
    void onTweetWeightLossClick();
    void onShareWeightLossClick();
}
