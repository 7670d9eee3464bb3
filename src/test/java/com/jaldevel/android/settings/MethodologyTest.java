/*
 * Each test opens methodology selection from settings and picks low carb through its confirmation
 * dialog, then checks the result for one kind of account. A paying account ends with low carb in
 * the stored profile, "Low Carb" as the theme and RESULT_OK returned. When MainActivity receives
 * that result, it finishes and restarts on settings. A free account instead starts
 * PlanChoiceWebViewActivity on a subscription URL and keeps "Pontos". Both tests rely on
 * SettingsTest's shared backend and on a new user from newUser.
 */
package com.jaldevel.android.settings;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.backend.PaidAccounts;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static com.jaldevel.android.settings.SettingsTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the methodology chosen in settings. A paying user changes it on the server and the theme
 * follows; a free user is offered the plans instead.
 */
@RunWith(AppTestRunner.class)
public class MethodologyTest {

    @ClassRule
    public static final BackendRule backend = SettingsTest.backend;

    private String email;

    @Before
    public void newUser() throws Exception {
        // A fresh user per test, so a change made by one test never reaches the other.
        email = SettingsTest.newUser("metodo", "Rosa");
    }

    /** Opens the methodology screen from settings and accepts low carb. */
    private static Activity chooseLowCarb(MethodologySelectionActivity methodology) {
        methodology.findViewById(R.id.btnLowCarb).performClick();
        // The confirmation is whatever dialog was shown last, so no other dialog may open between
        // the click and this lookup.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button confirms the choice; leaving the dialog unanswered would
        // change nothing.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        return methodology;
    }

    @Test
    public void aPayingUserChangesItOnTheServerAndTheThemeFollows() throws Exception {
        // Made paid on the backend before settings opens, so the change path rather than the plan
        // offer runs.
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        MainActivity main = (MainActivity) settings.getActivity();
        settings.getView().findViewById(R.id.vgrp_methodology).performClick();
        // Peeking leaves the intent queued for opened to take; it is kept because receiveResult
        // below must name the same request.
        Intent request = shadowOf(main).peekNextStartedActivity();
        MethodologySelectionActivity methodology = (MethodologySelectionActivity) SettingsTest.opened(main);
        assertFalse(methodology.findViewById(R.id.btnScoreControl).isEnabled());

        chooseLowCarb(methodology);
        // The finishing activity is the sign the change went through; the wait allows up to 20000
        // ms.
        assertTrue("not changed", AppDriver.waitFor(methodology::isFinishing, 20000));
        assertTrue(DSApplication.getProfile().getUser().isLowCarb());
        assertEquals("Low Carb", DSApplication.getStorageManager().getMethodologyTheme());
        assertEquals(Activity.RESULT_OK, shadowOf(methodology).getResultCode());

        // Settings get the result: home starts again on settings.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        // The default -1 makes a missing extra fail instead of passing.
        assertEquals(MainActivity.ALERTS_AND_CONFIGURATION, again.getIntExtra("key_menu_to_open", -1));
    }

    @Test
    public void aFreeUserIsOfferedThePlans() throws Exception {
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        settings.getView().findViewById(R.id.vgrp_methodology).performClick();
        MethodologySelectionActivity methodology = (MethodologySelectionActivity) SettingsTest.opened(settings.getActivity());
        // Clears earlier starts so getNextStartedActivity below returns the plans screen and not
        // the methodology screen.
        SettingsTest.forgetStartedActivities();

        chooseLowCarb(methodology);
        Intent plans = shadowOf(methodology).getNextStartedActivity();
        assertEquals(PlanChoiceWebViewActivity.class.getName(), plans.getComponent().getClassName());
        assertTrue(plans.getStringExtra("URL"), plans.getStringExtra("URL").startsWith(backend.baseUrl()
                + "web/assinatura?fluxo=appdroid-cache-default-inapp-freetrial&afiliado=120&link=12857&usuario="));
        // The free path leaves the profile and theme as they were, so the choice is not applied
        // locally either.
        assertFalse(DSApplication.getProfile().getUser().isLowCarb());
        assertEquals("Pontos", DSApplication.getStorageManager().getMethodologyTheme());
    }
}
