package com.jaldevel.android.evolution;

import java.util.Date;

/**
 * Screen callbacks. The evolution id arrives as an int, while weights are floats.
 */
public interface EvolutionListeners {
    boolean isPremium();
    void onUpdateWeightButtonClicked(float currentWeight, Date weighingDate, int evolutionId);
    void onTweetWeightLossClick();
    void onShareWeightLossClick();
}
