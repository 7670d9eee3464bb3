/*
 * Contract for subscribing to accomplishment results: a weight-loss analysis callback, a general
 * accomplishment callback, and one call that drops the subscriptions.
 */
package com.jaldevel.android.accomplishment;

import com.jaldevel.android.base.CallbackAsync;
import com.jaldevel.android.base.EvolutionCallbackAsync;
import com.jaldevel.android.data.EvolutionDescription;

public interface AccomplishmentInteractor {
    void registerAccomplishmentWeightloss(EvolutionDescription evolutionDescription, EvolutionCallbackAsync<WeightlossAccomplishment> weightLossAccomplishment);
    void registerAccomplishmentListener(CallbackAsync<Accomplishment> listener);
    void unregisterListeners();
}
