/*
 * Checks which card the diary shows on the home screen after two kinds of start. Before each test
 * a new user is made and logged in against the server that SettingsTest's rule runs. One test
 * starts MainActivity directly with the subscription-fail extra, finds the sync-fail card and taps
 * its retry. The other starts from the launcher and expects no such card. Both tests read the card
 * through card(), which settles the main looper first so that pending fragment transactions have
 * run.
 */
package com.jaldevel.android.subscription;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.settings.SettingsTest;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static com.jaldevel.android.settings.SettingsTest.PASSWORD;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: home after a subscription whose store receipt could not be synced (the flow's failure
 * path passes STATE_SUBSCRIPTION_SUCCESS 2): the diary shows the sync-fail card, and its retry
 * finds nothing in the store (the billing service is not there) and says the sync failed.
 */
@RunWith(AppTestRunner.class)
public class AfterSubscriptionTest {

    /**
     * The same rule object as SettingsTest's, so both classes talk to one server.
     */
    @ClassRule
    public static final BackendRule backend = SettingsTest.backend;

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every test starts logged in with an account made for it.
        String email = SettingsTest.newUser("sinc", "Eva");
        AppDriver.logIn(email, PASSWORD);
    }

    /**
     * Settles for 500 ms so fragments have attached, then looks two levels down: the fragment in
     * the home container, then its child in the diary's card frame. It returns null when no card
     * is there, and the instanceof checks below then fail or pass as needed.
     */
    private static Fragment card(MainActivity main) {
        AppDriver.settle(500);
        Fragment diary = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        return diary.getChildFragmentManager().findFragmentById(R.id.foreign_cards_container_diary_frame);
    }

    @Test
    public void aFailedSyncShowsItsCardWhoseRetryFindsNothing() throws Exception {
        // Started directly rather than from the launcher, so that the extra reaches MainActivity.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("STATE_SUBSCRIPTION_SUCCESS", AfterSubscriptionPresenter.NEW_SUBSCRIPTION_FAIL);
        MainActivity main = (MainActivity) AppDriver.start(home);
        Fragment card = card(main);
        assertTrue(String.valueOf(card), card instanceof SubscriptionFailFragment);

        // The dialog is checked right after the click, without waiting, so it must already be
        // showing by the time performClick returns.
        card.getView().findViewById(R.id.btn_sync).performClick();
        assertTrue(SubscriptionTest.dialogSays(main.getString(R.string.sync_payment_fail)));
    }

    @Test
    public void aPlainStartShowsNoSyncCard() throws Exception {
        // The cast holds only if the launcher start, followed to its end, lands a logged-in user
        // on home.
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertFalse(card(main) instanceof SubscriptionFailFragment);
    }
}
