/*
 * Exercises GCMIntentService's task handling in two ways: by scheduling a task through the
 * settings service and then starting the service with the intent it recorded, and by calling
 * onRunTask directly with a tag and an extras bundle. Most checks compare the returned int against
 * GcmNetworkManager's success, reschedule and failure constants. To make handlers fail, tests
 * point the DSUrl base-URL system property at an address where no server answers, and the @After
 * method restores it to the rule's backend. Helpers build the extras each handler reads and read
 * optin state back through the app's own API client.
 */
package com.jaldevel.android.push;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.GCMIntentService;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.meetings.ACTIONS;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: GCMIntentService runs the deferred tasks by tag against the backend and answers success,
 * retry or failure as each handler decides. Tasks arrive as the GCM stand-in delivers them: the
 * service started with the task's intent, or onRunTask with its TaskParams.
 */
@RunWith(AppTestRunner.class)
public class GcmTasksTest {

    /**
     * Common prefix of task tags; several full tags end with an id (optin code, author id, meeting
     * id or post id).
     */
    private static final String PREFIX = "com.jaldevel.android.intent.";

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    /**
     * JUnit runs this after every test, failed ones included, so a test that leaves the
     * process-wide property on a dead address cannot break the tests that run after it.
     */
    @After
    public void backToTheBackend() {
        System.setProperty(DSUrl.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @Test
    public void anOptinToggleIsScheduledAndTheStartedServiceStoresItOnTheServer() throws Exception {
        AppDriver.freshProcess();
        AppDriver.logIn("maria@example.com", "segredo1");
        // Precondition: optin 52 is on before the toggle, so finding it off later shows the task
        // reached the server.
        assertTrue(optinOnServer(52));

        Bundle extras = new Bundle();
        extras.putInt("EXTRAS_OPTIN", 52);
        extras.putBoolean("EXTRAS_OPTIN_ENABLED", false);
        // The toggle is not sent here; the next lines look for the service start it produced,
        // whose tag ends with the optin code.
        Injector.provideSettingsService(RuntimeEnvironment.getApplication()).toggleNotification(extras);

        // Polls for up to 5 seconds for a GCMIntentService start whose "tag" extra matches.
        Intent started = nextStartedService(PREFIX + "ACTION_SETTINGS_TOGGLE_OPTIN_52", 5000);
        assertNotNull("the task did not start the service", started);
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // Starts the service with the recorded intent through create and startCommand; the server
        // check then polls for up to 10 seconds instead of reading once.
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        assertTrue("the optin did not reach the server", AppDriver.waitFor(() -> !optinOnServer(52), 10000));
    }

    @Test
    public void eachTagAnswersAsItsHandlerDecides() throws Exception {
        AppDriver.freshProcess();
        AppDriver.logIn("maria@example.com", "segredo1");

        // Served: the optin and the language are stored.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, run(PREFIX + "ACTION_SETTINGS_TOGGLE_OPTIN_60", optin(60, false)));
        // Optin 60 is already off on the server when onRunTask returns, so this check reads once
        // without polling.
        assertTrue(!optinOnServer(60));
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, run(PREFIX + "ACTION_SETTINGS_POST_LANGUAGE", text("es")));
        // A tag no handler knows is dropped as done.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, run(PREFIX + "ACTION_SOMETHING_ELSE", new Bundle()));

        // The server cannot be reached: each handler answers its own way.
        System.setProperty(DSUrl.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        assertEquals("language", GcmNetworkManager.RESULT_RESCHEDULE, run(PREFIX + "ACTION_SETTINGS_POST_LANGUAGE", text("es")));
        // The optin's own answer is not handed on: the task counts as done.
        assertEquals("optin", GcmNetworkManager.RESULT_SUCCESS, run(PREFIX + "ACTION_SETTINGS_TOGGLE_OPTIN_60", optin(60, true)));
        // A gallery category that cannot be fetched is skipped; the task is done.
        assertEquals("gallery download", GcmNetworkManager.RESULT_SUCCESS, run(PREFIX + "ACTION_ACCOMPLISHMENT_DOWNLOAD_GALLERY", new Bundle()));
        assertEquals("gallery update", GcmNetworkManager.RESULT_SUCCESS, run(PREFIX + "ACTION_ACCOMPLISHMENT_UPDATE_GALLERY", new Bundle()));
        // Community profile edits carry the new text under Intent.EXTRA_TEXT and answer reschedule
        // when the call fails.
        assertEquals("edit name", GcmNetworkManager.RESULT_RESCHEDULE, run(PREFIX + "ACTION_COMMUNITY_EDIT_NAME", text("Maria")));
        assertEquals("edit goal", GcmNetworkManager.RESULT_RESCHEDULE, run(PREFIX + "ACTION_COMMUNITY_EDIT_GOAL", text("-10 kg")));
        assertEquals("edit about", GcmNetworkManager.RESULT_RESCHEDULE, run(PREFIX + "ACTION_COMMUNITY_EDIT_ABOUT_ME", text("Oi")));
        Bundle author = new Bundle();
        author.putString("EXTRA_POST_AUTHOR_ID", "7");
        // Follow and unfollow tags end with the author id, which is also passed as
        // EXTRA_POST_AUTHOR_ID; with no server they answer failure, not reschedule.
        assertEquals("follow", GcmNetworkManager.RESULT_FAILURE, run(PREFIX + "ACTION_COMMUNITY_FOLLOW_7", author));
        assertEquals("unfollow", GcmNetworkManager.RESULT_FAILURE, run(PREFIX + "ACTION_COMMUNITY_UNFOLLOW_7", author));
        Bundle meeting = new Bundle();
        meeting.putInt("EXTRA_MEETING_ID", 12);
        // Meeting tags are an ACTIONS constant followed by the meeting id, 12 here, which is also
        // passed as an int extra.
        assertEquals("reminder", GcmNetworkManager.RESULT_FAILURE, run(ACTIONS.INSTANCE.getACTION_MEETINGS_POST_REMINDER() + 12, meeting));
        assertEquals("watching", GcmNetworkManager.RESULT_FAILURE, run(ACTIONS.INSTANCE.getACTION_MEETINGS_POST_REGISTER_WATCHING() + 12, meeting));
        assertEquals("remove reminder", GcmNetworkManager.RESULT_FAILURE, run(ACTIONS.INSTANCE.getACTION_MEETINGS_POST_REMOVE_REMINDER() + 12, meeting));
        // A star that does not reach the server is tried again later.
        Bundle star = new Bundle();
        // Star tasks read the meeting id as a long under "id", unlike the int EXTRA_MEETING_ID of
        // the other meeting tasks.
        star.putLong("id", 12L);
        assertEquals("star", GcmNetworkManager.RESULT_RESCHEDULE, run(PREFIX + "ACTION_MEETING_STAR_12", star));
        assertEquals("unstar", GcmNetworkManager.RESULT_RESCHEDULE, run(PREFIX + "ACTION_MEETING_UNSTAR_12", star));
    }

    @Test
    public void aPostIsRetriedOnceAndThenItsFailureIsNotifiedWithCancelAndResend() throws Exception {
        AppDriver.freshProcess();
        AppDriver.logIn("maria@example.com", "segredo1");
        // No server answers for the whole test, and existing notifications are cleared so that the
        // single notification counted below is the failure's.
        System.setProperty(DSUrl.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        PushRoutingTest.notificationManager().cancelAll();

        Bundle post = new Bundle();
        post.putString(Intent.EXTRA_TEXT, "Meu almoço de hoje");
        post.putString("EXTRA_POST_ID", "p-1");
        String tag = PREFIX + "ACTION_COMMUNITY_POST_p-1";
        // The first run answers reschedule and queues a retry that uses the same tag.
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, run(tag, post));
        // The retry is a task of its own; run as the stand-in runs it, its failure is final.
        Intent retry = nextStartedService(tag, 5000);
        assertNotNull("no retry scheduled", retry);
        // The second attempt runs through startCommand with the recorded intent; after it fails,
        // the test polls for up to 10 seconds for any notification to appear.
        Robolectric.buildService(GCMIntentService.class, retry).create().startCommand(0, 1);
        assertTrue("no failure notification", AppDriver.waitFor(
                () -> !shadowOf(PushRoutingTest.notificationManager()).getAllNotifications().isEmpty(), 10000));
        // A short settle, so that any further notification would already be posted before the
        // count of exactly one is checked.
        AppDriver.settle(200);
        // The community receiver turns the failure into a notification with cancel and resend.
        List<Notification> shown = shadowOf(PushRoutingTest.notificationManager()).getAllNotifications();
        assertEquals(1, shown.size());
        Notification failure = shown.get(0);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.fail_sharing), failure.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Meu almoço de hoje", failure.extras.getString(Notification.EXTRA_TEXT));
        // Two actions, with resend as the second.
        assertEquals(2, failure.actions.length);
        assertEquals(app.getString(R.string.resend), failure.actions[1].title.toString());
    }

    // ---------------------------------------------------------------- helpers

    private static int run(String tag, Bundle extras) {
        // Each call gets a newly created service, and the int returned by onRunTask is the
        // handler's answer under test.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        return service.onRunTask(new TaskParams(tag, extras));
    }

    /**
     * Extras for tasks that carry text: the value under Intent.EXTRA_TEXT.
     */
    private static Bundle text(String value) {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, value);
        return bundle;
    }

    /**
     * Optin extras: the optin's code and the state to store for it.
     */
    private static Bundle optin(int code, boolean enabled) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRAS_OPTIN", code);
        bundle.putBoolean("EXTRAS_OPTIN_ENABLED", enabled);
        return bundle;
    }

    /** The optin as the server has it, read through the app's own client. */
    private static boolean optinOnServer(int code) {
        // Scans the server's optin list for the entry whose "Codigo" equals code and returns its
        // "Receber" flag.
        JsonArray optins = Injector.provideDSProgramApi().getOptins();
        for (JsonElement element : optins) {
            if (element.getAsJsonObject().get("Codigo").getAsInt() == code) {
                return element.getAsJsonObject().get("Receber").getAsBoolean();
            }
        }
        // A missing code fails the test instead of returning false, so an absent optin is never
        // read as switched off.
        throw new AssertionError("no optin " + code + " on the server");
    }

    /** The next start of GCMIntentService for the task with this tag (other starts are passed over). */
    private static Intent nextStartedService(String tag, long timeoutMillis) {
        Application app = RuntimeEnvironment.getApplication();
        // One-element array, so the lambda, which may only capture effectively final locals, can
        // pass the match out.
        Intent[] found = new Intent[1];
        AppDriver.waitFor(() -> {
            // Each poll drains every queued service start; starts for other classes or tags are
            // consumed here, and a later caller cannot find them.
            for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(GCMIntentService.class.getName())
                        && tag.equals(next.getStringExtra("tag"))) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        // Null when no matching start appeared before the timeout, because waitFor's result is
        // ignored.
        return found[0];
    }
}
