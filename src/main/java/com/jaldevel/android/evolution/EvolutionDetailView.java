/*
 * Screen contract the presenter drives. It switches the evolution detail screen between the update
 * form, the information view, feedback and the accomplishment share view. It also sets the
 * weighing-week title, plays face animations and shows error states.
 */
package com.jaldevel.android.evolution;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.Weighing;

import java.util.Date;

public interface EvolutionDetailView {
    void initialize();

    AppCompatActivity getActivity();

    /**
     * The presenter passes true when a weighing is first set and false when the user chooses to
     * modify it.
     */
    void loadWeightFace(boolean animated);

    void showWeighingFeedbackView(EvolutionDescription evolutionDescription, boolean isTwitter);

    /**
     * Called for both NetworkFail and UnknownError, before the matching error message is shown.
     */
    void updateEvolutionFail();

    void showGenericErrorMessage();

    void showErrorPostWeightMessage();

    void goToEvolution();

    /**
     * Receives the weighing's initial and final interval dates.
     */
    void setWeightingWeekTitle(Date initialWeightingWeekDate, Date finalWeightingWeekDate);

    void showWeighingInformationsView(Weighing weighing);

    void showWeighingUpdateView(Weighing weighing);

    void fallOfTheStars();

    void showFeedback(EvolutionDescription evolutionDescription);

    void closeAndUpdateWeighingList();

    void loadPositiveFaceAnimated(boolean animated);

    void loadNegativeFaceAnimated(boolean animated);

    void loadNeutralFaceAnimated(boolean animated);

    void loadPositiveHitGoalFaceAnimated(boolean animated);

    void loadPositiveFace(boolean animated);

    void loadNegativeFace(boolean animated);

    void loadNeutralFace(boolean animated);

    void showShareAccomplishment(Accomplishment accomplishment);

    /**
     * Checked on the home action to decide whether to log that the share screen was closed.
     */
    boolean isShowingShareAccomplishment();
}
