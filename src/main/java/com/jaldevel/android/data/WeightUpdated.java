package com.jaldevel.android.data;

/**
 * Immutable pairing of an evolution description with its index in the list it belongs to.
 */
public class WeightUpdated {

    private final EvolutionDescription mDescription;
    private final int mPosition;

    public WeightUpdated(final EvolutionDescription description,
            final int position) {
        mDescription = description;
        mPosition = position;
    }

    /**
     * Get the weight description container
     */
    public EvolutionDescription getData() {
        return mDescription;
    }

    /**
     * Get the position of the description object in the list
     */
    public int getPosition() {
        return mPosition;
    }

}
