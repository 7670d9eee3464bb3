/*
 * Checks which card sits above the diary for three kinds of user and what its buttons do, along
 * with the diary's tutorial. The backend is a class rule shared by all four tests. Three of them
 * therefore make a fresh account with a unique e-mail through DiaryScreens.newUserLoggedIn, while
 * the pending-weighing test logs in as a seeded user. Each test reaches the diary through
 * DiaryScreens.openDiary and looks up cards with DiaryScreens.find, which also searches child
 * fragments.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.evolution.EvolutionFragment;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.FreeTrialCardFragment;
import com.jaldevel.backend.PaidAccounts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the cards above the diary (update weight when a weighing is pending and the card was not
 * seen today, otherwise the free-trial card for a free user) and their buttons; the tutorial from
 * the diary's "how it works".
 */
@RunWith(AppTestRunner.class)
public class CardsTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void aFreeUserGetsTheFreeTrialCardWhoseButtonsOfferTheSubscriptionOrCloseIt() throws Exception {
        // A new free account: the update-weight card must be absent, and the free-trial card must
        // be present and visible.
        DiaryScreens.newUserLoggedIn(backend.get(), "mara");
        MainActivity main = DiaryScreens.openDiary();
        assertNull(DiaryScreens.find(main, UpdateWeightFragment.class));
        FreeTrialCardFragment card = DiaryScreens.find(main, FreeTrialCardFragment.class);
        assertNotNull("no free-trial card", card);
        assertTrue(card.getView().isShown());

        // Cleared so that the started activity read below is the one the positive button starts,
        // not an earlier one.
        shadowOf(main).clearNextStartedActivities();
        card.getView().findViewById(R.id.free_trial_card_positive_button).performClick();
        AppDriver.settle(500);
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertNotNull("the subscription was not offered", offer);
        // Only the package of the started screen is checked: any activity whose class name holds
        // .subscription. passes.
        assertTrue(offer.getComponent().getClassName(), offer.getComponent().getClassName().contains(".subscription."));

        card.getView().findViewById(R.id.free_trial_card_negative_button).performClick();
        // The negative button must remove the card, polled for up to 5 seconds.
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.find(main, FreeTrialCardFragment.class) == null, 5000));
    }

    @Test
    public void aPayingUserGetsNoCard() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "nina");
        // The account is made paid on the backend after its first login, so the app is started
        // anew and logged in again to load the paid plan before the diary opens.
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        AppDriver.freshProcess();
        AppDriver.logIn(email, DiaryScreens.PASSWORD);
        MainActivity main = DiaryScreens.openDiary();
        assertNull(DiaryScreens.find(main, FreeTrialCardFragment.class));
        assertNull(DiaryScreens.find(main, UpdateWeightFragment.class));
    }

    @Test
    public void aPendingWeighingShowsTheUpdateWeightCardOnceADay() throws Exception {
        // The seed's João last weighed ten days ago: a weighing is pending.
        AppDriver.freshProcess();
        // A seeded account and not a new one, since the pending weighing comes from its history.
        AppDriver.logIn("joao@example.com", "fb-1001");
        MainActivity main = DiaryScreens.openDiary();
        UpdateWeightFragment card = DiaryScreens.find(main, UpdateWeightFragment.class);
        assertNotNull("no update-weight card", card);
        assertNull(DiaryScreens.find(main, FreeTrialCardFragment.class));

        // "Update" goes to the evolution tab, where the weight is entered.
        card.getView().findViewById(R.id.button_diary_update_weight_alert_update).performClick();
        AppDriver.settle(500);
        assertEquals(2, main.<TabLayout>findViewById(R.id.tab_layout_main).getSelectedTabPosition());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(String.valueOf(shown), shown instanceof EvolutionFragment);

        // Seen today: the diary now shows the free-trial card instead.
        MainActivity again = DiaryScreens.openDiary();
        assertNull(DiaryScreens.find(again, UpdateWeightFragment.class));
        assertNotNull(DiaryScreens.find(again, FreeTrialCardFragment.class));
    }

    @Test
    public void howItWorksOpensTheTutorialAndClosingItRecordsThatItWasSeen() throws Exception {
        DiaryScreens.newUserLoggedIn(backend.get(), "olga");
        MainActivity main = DiaryScreens.openDiary();
        // The tutorial flag starts unset for a new account; closing the dialog with its negative
        // button must set it and hide the dialog.
        assertFalse(DSApplication.getStorageManager().containSeeHowWorks());
        main.findViewById(R.id.text_diary_how_it_works).performClick();
        AppDriver.settle(500);
        HowItWorksDialogFragment tutorial = DiaryScreens.find(main, HowItWorksDialogFragment.class);
        assertNotNull("no tutorial", tutorial);
        AlertDialog dialog = (AlertDialog) tutorial.getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.settle(300);
        assertTrue(DSApplication.getStorageManager().containSeeHowWorks());
        assertFalse(dialog.isShowing());
    }
}
