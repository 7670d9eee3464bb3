/*
 * Pulls the opened handler out of OneSignal's init builder by reflection, checks it is
 * AppNotificationOpenedHandler, and feeds it hand-built open results. Each call first drains the
 * application's started-activity queue, so the one activity read after notificationOpened is the
 * one that open caused. The cases run in order: before login, after login with several "view"
 * values, then a "url" action, a payload with only a launch URL, and an empty payload.
 */
package com.jaldevel.android.push;

import android.app.Application;
import android.content.Intent;

import com.jaldevel.android.AppNotificationOpenedHandler;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.base.GenericWebViewActivity;
import com.jaldevel.android.login.LoginWrapperActivity;
import com.jaldevel.android.share.InviteFriendsActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a tapped OneSignal notification opens the screen helper.IntentHelper routes to, through
 * the opened handler DSApplication gives OneSignal; a payload without an action opens its launch
 * URL.
 */
@RunWith(AppTestRunner.class)
public class OneSignalOpenedTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void anOpenedNotificationRoutesLikeAPush() throws Exception {
        // No login yet, so a diary payload leads to the login wrapper instead of the diary.
        AppDriver.freshProcess();
        // Without a stored profile: the login wrapper.
        assertEquals(LoginWrapperActivity.class.getName(), open(data("view", "diario"), null).getComponent().getClassName());

        AppDriver.logIn("maria@example.com", "segredo1");
        Intent community = open(data("view", "comunidade"), null);
        assertEquals(MainActivity.class.getName(), community.getComponent().getClassName());
        // Community is menu index 3, and the intent carries FLAG_ACTIVITY_NEW_TASK, which Android
        // requires for an activity start from a non-activity context.
        assertEquals(3, community.getIntExtra("key_menu_to_open", -1));
        assertTrue((community.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertEquals(InviteFriendsActivity.class.getName(), open(data("view", "convidar"), null).getComponent().getClassName());

        String page = backend.baseUrl() + "novidades";
        // The "url" action wins over the launch URL: the web view gets the action's page, and the
        // launch URL is not used.
        Intent web = open(data("url", page), "http://127.0.0.1/ignorada");
        assertEquals(GenericWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra(GenericWebViewActivity.URL_TO_OPEN));

        // No action: the launch URL opens in the browser.
        Intent browser = open(new JSONObject().put("outro", "x"), page);
        // With no known action, the launch URL is opened through a plain ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());

        // Neither: nothing opens.
        assertNull(open(null, null));
    }

    /** The payload as OneSignal hands it to the opened handler; returns the activity started. */
    private static Intent open(JSONObject additionalData, String launchUrl) throws Exception {
        OneSignal.NotificationOpenedHandler handler = registeredHandler();
        // Fails here with the found handler printed if DSApplication registered some other kind.
        assertTrue(String.valueOf(handler), handler instanceof AppNotificationOpenedHandler);

        // Only the payload fields are filled (additional data, launch URL, title and body); the
        // result's action is left unset.
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        payload.launchURL = launchUrl;
        payload.title = "Título";
        payload.body = "Mensagem";
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Clears what earlier steps started.
        }
        handler.notificationOpened(result);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The opened handler DSApplication set on OneSignal's init builder. */
    private static OneSignal.NotificationOpenedHandler registeredHandler() throws Exception {
        OneSignal.Builder builder = OneSignal.getCurrentOrNewInitBuilder();
        // The field is private, so it is made accessible before it is read from the current
        // builder.
        Field field = OneSignal.Builder.class.getDeclaredField("mNotificationOpenedHandler");
        field.setAccessible(true);
        return (OneSignal.NotificationOpenedHandler) field.get(builder);
    }

    /**
     * Additional data in the app's push shape: the action under "acao" and its argument under
     * "valor".
     */
    private static JSONObject data(String acao, String valor) throws Exception {
        return new JSONObject().put("acao", acao).put("valor", valor);
    }
}
