/*
 * Passive view contract driven by the presenter: initialize is called back on attach, then the
 * show methods set the colored weight, face and message, or open the weight update screen.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.Weighing;

public interface EvolutionDetailInformationsView {
    void initialize();

    void showPositiveWeight(String weightFormmated);

    void showNeutralWeight(String weightFormmated);

    void showNegativeWeight(String weightFormmated);

    void showPositiveFace();

    void showNeutralFace();

    void showNegativeFace();

    void showWeightFace();

    void showWeightMessage(String message);

    void showEvolutionWeightUpdateView(Weighing weighing);
}
