/*
 * Presenter contract: attach or detach a view, set a weighing, build its weight message, and
 * handle modify clicks.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.data.Weighing;

public interface EvolutionDetailInformationsPresenter {
    void takeView(EvolutionDetailInformationsView view);

    void dropView();

    void setWeighing(Weighing weighing);

    void setWeightMessage();

    void onModifyWeightClicked();
}
