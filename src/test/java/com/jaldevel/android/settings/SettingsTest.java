/*
 * Shared setup for the settings tests, plus one test of notification opt-ins. newUser resets the
 * process and the Host, then registers a uniquely numbered user on the class's backend.
 * openSettings logs in and opens settings from the drawer of a new home screen, running queued
 * SettingsIntentService work before and after. serverOptin reads an opt-in straight from the
 * backend with the app's stored token, so tests can check what the deferred task sent. The other
 * helpers read views, notifications and the activities started.
 */
package com.jaldevel.android.settings;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.start.RecordingJobScheduler;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the settings screen (navigation item 17): stored settings and notification opt-ins.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * One backend serves this class, and SettingsJobsTest reuses the same object.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    /** The password of the users {@link #newUser} registers. */
    public static final String PASSWORD = "segredo123";
    /**
     * Static, so every e-mail registered in this JVM gets a new number whatever its prefix.
     */
    private static int users;

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
        Host.reset();
    }

    /** A new process (and {@link Host#reset}) and a new user on the backend; returns her e-mail. */
    public static String newUser(String prefix, String name) throws Exception {
        AppDriver.freshProcess();
        Host.reset();
        String email = prefix + (++users) + "@example.com";
        // Registration must answer 200 before the user can log in.
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, PASSWORD, name));
        return email;
    }

    /** Logs in (the opt-ins restored from the server) and opens settings from the drawer. */
    public static SettingsFragment openSettings(String email, String password) throws Exception {
        AppDriver.logIn(email, password);
        return openSettingsFromHome();
    }

    /** Opens settings from the drawer of a new home screen (the user is logged in). */
    public static SettingsFragment openSettingsFromHome() throws Exception {
        // Runs settings work queued so far before the home screen starts, and again once settings
        // is shown.
        RecordingJobScheduler.runQueuedWork(SettingsIntentService.class);
        // The launcher may pass through other activities; follow stops at the one that stays.
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        // The drawer's alerts and configuration button opens settings in the home container.
        main.findViewById(R.id.button_navigation_expandable_alerts_and_configuration).performClick();
        AppDriver.settle(300);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(String.valueOf(shown), shown instanceof SettingsFragment);
        RecordingJobScheduler.runQueuedWork(SettingsIntentService.class);
        return (SettingsFragment) shown;
    }

    /** The user's opt-ins as the server keeps them (GET v2/programa/optins), code 60 say. */
    public static boolean serverOptin(int code) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "v2/programa/optins").openConnection();
        // The token stored at login authorises the request.
        connection.setRequestProperty("Authorization", "Token " + DSApplication.getToken());
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            for (JsonElement optin : new JsonParser().parse(in).getAsJsonArray()) {
                // The first entry with a matching Codigo gives the answer from its Receber value.
                if (optin.getAsJsonObject().get("Codigo").getAsInt() == code) {
                    return optin.getAsJsonObject().get("Receber").getAsBoolean();
                }
            }
        } finally {
            connection.disconnect();
        }
        // Reached only when no entry carries the code.
        throw new AssertionError("No optin " + code);
    }

    @Test
    public void settingsShowTheStoredOptinsAndSendAToggleToTheServer() throws Exception {
        // The seed user agreed to every notification when she signed up.
        SettingsFragment settings = openSettings("maria@example.com", "segredo1");
        View view = new View(settings);
        assertTrue(view.switchOf(R.id.swt_fitness_notifications_settings).isChecked());
        assertTrue(view.switchOf(R.id.swt_weight_reminder_settings).isChecked());
        assertTrue(view.switchOf(R.id.swt_new_followers_settings).isChecked());

        // Off: stored at once, and sent by the deferred task.
        view.switchOf(R.id.swt_fitness_notifications_settings).performClick();
        RecordingJobScheduler.runQueuedWork(SettingsIntentService.class);
        // The new value is stored at once, before any request runs.
        assertFalse(DSApplication.getStorageManager().getOption(60));
        assertTrue("the server kept the optin", AppDriver.waitFor(() -> {
            try {
                // Started task services run on each poll until the server shows opt-in 60 off.
                Host.runStartedTaskServices();
                return !serverOptin(60);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000));
        // Opt-in 65 stays on, so only the toggled code changed on the server.
        assertTrue(serverOptin(65));

        // Like and comment notifications are the phone's own: stored, nothing sent.
        boolean like = DSApplication.getStorageManager().getLikeNotificationSetting();
        view.switchOf(R.id.swt_like_settings).performClick();
        assertEquals(!like, DSApplication.getStorageManager().getLikeNotificationSetting());
        boolean comments = DSApplication.getStorageManager().getCommentNotificationSetting();
        view.switchOf(R.id.swt_comments_settings).performClick();
        assertEquals(!comments, DSApplication.getStorageManager().getCommentNotificationSetting());
        AppDriver.settle(200);
        // Neither queued work nor a started service may follow the like and comment switches.
        assertFalse(RecordingJobScheduler.queuedServices().contains(SettingsIntentService.class.getName()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);
    }

    /** The settings screen's views. */
    public static final class View {
        /**
         * Read once, so the View belongs to the fragment's current view only.
         */
        final android.view.View root;

        public View(SettingsFragment settings) {
            root = settings.getView();
        }

        /**
         * The return type is inferred from the call, so an id that is not a switch fails with a
         * cast error at the caller.
         */
        public SwitchCompat switchOf(int id) {
            return root.findViewById(id);
        }
    }

    public static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static String text(Notification notification) {
        // Gives "null" when the notification has no text extra.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Forgets the activities started so far, so that the next one started is a new one. */
    public static void forgetStartedActivities() {
        // Each call removes one queued start, so the loop ends with the queue empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    public static Activity opened(Activity from) throws ClassNotFoundException {
        // A peek, so the start stays queued for follow to open.
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing opened", next);
        return AppDriver.follow(from);
    }
}
