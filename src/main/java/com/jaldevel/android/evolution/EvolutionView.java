/*
 * Declares the screen operations behind the evolution feature: showing and updating the weighing
 * list, loading and error states, the maintenance alert, the weight dialog, and feedback or an
 * accomplishment after a weight update. Implementations receive these calls from network callbacks
 * and from EventBus main-thread handlers.
 */
package com.jaldevel.android.evolution;

import androidx.fragment.app.FragmentActivity;

import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.Weighing;

import java.util.List;

/**
 * View abstraction, when user need to communicate with
 * evolution interface to update some view widget such a List.
 */
public interface EvolutionView {

    void initialize();

    void showEvolutionPreferencesView();

    void showWeightDialog(Weighing weighing, int holderPosition);

    /**
     * holderPosition is the row to update, while data is the freshly loaded first page.
     */
    void reloadWeighingListItem(List<Weighing> data, int holderPosition);

    void showListError();

    void refillWeighingList(List<Weighing> data);

    void addWeighingList(List<Weighing> data);

    void showMaintenanceAlert(int recommendationPoints);

    void hideMaintenanceAlert();

    FragmentActivity getActivity();

    void hideLoading();

    void showLoading();

    void showAd();

    void updateEvolutionFail();

    void showGenericErrorMessage();

    void showErrorPostWeightMessage();

    /**
     * The presenter passes null data when the accomplishment lookup fails, and position -1 for
     * every feedback that comes through the accomplishment interactor.
     */
    void showFeedback(final EvolutionDescription data, final int position);

    void showShareAccomplishment(final Accomplishment data);
}
