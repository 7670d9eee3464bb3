/*
 * Wraps an EvolutionDescription set once at construction and returned unchanged by getData.
 */
package com.jaldevel.android.model;

public class WeightUpdated {

    private final EvolutionDescription mDescription;

    public WeightUpdated(EvolutionDescription description) {
        mDescription = description;
    }

    public EvolutionDescription getData() {
        return mDescription;
    }
}
