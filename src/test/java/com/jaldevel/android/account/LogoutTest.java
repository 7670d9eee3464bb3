/*
 * Drives a logged-in user through the settings screen's exit button and its confirmation dialog,
 * then checks that the scheduled alarms are gone, the stored token and profile are null and the
 * next activity is login. The order matters: the alarms are set and checked present before the app
 * is launched, so their absence at the end can only come from the logout. A second launch from the
 * launcher intent checks that the cleared state carries into the next start.
 */
package com.jaldevel.android.account;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.login.LoginActivity;
import com.jaldevel.android.settings.SettingsFragment;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: log out from the settings screen. The meal alarms are cancelled, the stored data erased
 * and the login screen shown; the next launch opens login.
 */
@RunWith(AppTestRunner.class)
public class LogoutTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void logoutFromSettingsErasesTheAccountAndShowsLogin() throws Exception {
        AppDriver.freshProcess();
        // A fresh process with a logged-in account makes the launcher open MainActivity, which the
        // cast at the launch relies on.
        AppDriver.logIn("maria@example.com", "segredo1");
        Context app = RuntimeEnvironment.getApplication();
        // The meal reminders, as the reminders screen sets them.
        Injector.provideSettingsInteractor(app).setDefaultAlarmsTime();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Checking the alarms exist first gives the empty check after logout its meaning; without
        // it an empty list would prove nothing.
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());

        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        main.findViewById(R.id.button_navigation_expandable_alerts_and_configuration).performClick();
        AppDriver.settle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container)
                instanceof SettingsFragment);

        main.findViewById(R.id.button_configuration_settings_exit).performClick();
        AppDriver.settle(200);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertTrue(AppDriver.visibleTexts(confirm.getWindow().getDecorView())
                .contains(main.getString(R.string.dialog_remove_logout_title)));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        // The logout is asynchronous, so the test polls up to 20 s for the main screen to finish
        // before following it.
        assertTrue("settings did not leave", AppDriver.waitFor(main::isFinishing, 20000));
        Activity next = AppDriver.follow(main);
        assertTrue(next.getClass().getName(), next instanceof LoginActivity);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertNull(DSApplication.getStorageManager().getToken());
        assertNull(DSApplication.getStorageManager().getProfile());

        Activity again = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertTrue(again.getClass().getName(), again instanceof LoginActivity);
    }
}
