package com.jaldevel.android.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewActivity;
import com.jaldevel.android.diary.DiaryFragment;
import com.jaldevel.android.evolution.EvolutionFragment;
import com.jaldevel.android.login.LoginWrapperActivity;
import com.jaldevel.android.meetings.MeetingsBroadcastReceiver;
import com.jaldevel.android.service.PushHandlerService;
import com.jaldevel.android.share.InviteFriendsActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceActivity;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a push with a view or an action posts a notification; its tap opens the screen that
 * helper.IntentHelper routes to (the login wrapper when no profile is stored). The messages reach
 * service.PushHandlerService as on a device: a broadcast to Firebase's receiver, which starts the
 * messaging service.
 */
@RunWith(AppTestRunner.class)
public class PushRoutingTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    /** One push and the screen its notification's tap opens. */
    private static final class Case {
        final String acao;
        final String valor;
        final Class<? extends Activity> screen;
        final String extra;
        final Object value;

        Case(String acao, String valor, Class<? extends Activity> screen, String extra, Object value) {
            this.acao = acao;
            this.valor = valor;
            this.screen = screen;
            this.extra = extra;
            this.value = value;
        }
    }

    @Test
    public void eachViewAndActionPostsANotificationWhoseTapOpensItsScreen() throws Exception {
        AppDriver.freshProcess();
        AppDriver.logIn("maria@example.com", "segredo1");
        String page = backend.baseUrl() + "pagina";
        Case[] cases = {
                new Case("view", "diario", MainActivity.class, "key_menu_to_open", 0),
                new Case("view", "cardapio", MainActivity.class, "key_menu_to_open", 1),
                new Case("view", "evolucao", MainActivity.class, "key_menu_to_open", 2),
                new Case("view", "comunidade", MainActivity.class, "key_menu_to_open", 3),
                new Case("view", "fitness", MainActivity.class, "key_menu_to_open", 4),
                new Case("view", "peso", MainActivity.class, "key_force_show_update_weighing_alert", true),
                new Case("view", "convidar", InviteFriendsActivity.class, null, null),
                new Case("view", "reunioes", MainActivity.class, "key_menu_to_open", MainActivity.MEETINGS),
                new Case("view", "desconhecida", MainActivity.class, null, null),
                new Case("url", page, GenericWebViewActivity.class, GenericWebViewActivity.URL_TO_OPEN, page),
                new Case("comunidade", "2", MainActivity.class, "key_menu_to_open", 3),
                new Case("twitter", "", MainActivity.class, "key_force_twitter_dialog_to_show", true),
                new Case("fluxo", "black-friday", PlanChoiceWebViewActivity.class, PlanChoiceWebViewActivity.FLOW_ON_WEB, "black-friday"),
                new Case("oferta", "oferta-app", PlanChoiceActivity.class, "FLOW_ON_WEB", "oferta-app"),
        };
        for (Case c : cases) {
            String label = c.acao + "/" + c.valor;
            Notification posted = deliverJson(c.acao, c.valor, "Título " + label, "Mensagem " + label, null);
            assertNotNull("no notification for " + label, posted);
            assertEquals("Título " + label, posted.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Mensagem " + label, posted.extras.getString(Notification.EXTRA_TEXT));

            Intent opened = tap(posted.contentIntent);
            assertNotNull("the tap of " + label + " opens nothing", opened);
            assertEquals(label, c.screen.getName(), opened.getComponent().getClassName());
            if (c.extra != null) {
                assertEquals(label, c.value, opened.getExtras() == null ? null : opened.getExtras().get(c.extra));
            }
            if (c.acao.equals("fluxo")) {
                // The web plan list opens the subscription page of that flow.
                assertTrue(opened.getStringExtra(PlanChoiceWebViewActivity.URL).contains("black-friday"));
            }
        }

        // The home screens: the tab or screen the number names is the one shown.
        assertHome("diario", 0, DiaryFragment.class);
        assertHome("evolucao", 2, EvolutionFragment.class);
    }

    @Test
    public void aMeetingPushOpensTheMeetingLinkThroughTheMeetingsReceiver() throws Exception {
        AppDriver.freshProcess();
        AppDriver.logIn("maria@example.com", "segredo1");
        String link = backend.baseUrl() + "sala/42";

        Notification posted = deliverJson("reuniao", link, "Reunião", "Começando agora", "42");
        assertNotNull(posted);
        // The tap is a broadcast to the meetings receiver, which opens the link in the browser.
        assertTrue(shadowOf(posted.contentIntent).isBroadcastIntent());
        Intent broadcast = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MeetingsBroadcastReceiver.Companion.getLOCAL_ACTION_MEETINGS_OPEN(), broadcast.getAction());
        assertEquals(42, broadcast.getIntExtra("reuniaoID", 0));
        Intent opened = tap(posted.contentIntent);
        assertNotNull("the meeting link was not opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void withoutAStoredProfileEveryPushOpensTheLoginWrapper() throws Exception {
        AppDriver.freshProcess();
        for (String[] push : new String[][]{{"view", "diario"}, {"url", "http://127.0.0.1/x"}, {"oferta", "x"}}) {
            Notification posted = deliverJson(push[0], push[1], "T", "M", null);
            assertNotNull(posted);
            Intent opened = tap(posted.contentIntent);
            assertEquals(LoginWrapperActivity.class.getName(), opened.getComponent().getClassName());
        }
        // The notification form of a message (title and body in the notification block, the
        // action in the data fields) routes the same way.
        Bundle extras = new Bundle();
        extras.putString("gcm.n.e", "1");
        extras.putString("gcm.n.title", "Bloco");
        extras.putString("gcm.n.body", "Corpo");
        extras.putString("acao", "view");
        extras.putString("valor", "evolucao");
        Notification posted = deliver(extras);
        assertNotNull(posted);
        assertEquals("Bloco", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LoginWrapperActivity.class.getName(), tap(posted.contentIntent).getComponent().getClassName());

        // A message with an "alert" key, or without "acao", posts nothing.
        extras.putString("alert", "sim");
        assertNull(deliver(extras));
        Bundle noAction = new Bundle();
        noAction.putString("data", new JSONObject().put("mensagem", "m").put("valor", "diario").toString());
        assertNull(deliver(noAction));
    }

    // ---------------------------------------------------------------- host side

    static Notification deliverJson(String acao, String valor, String titulo, String mensagem, String meetingId)
            throws Exception {
        JSONObject json = new JSONObject().put("mensagem", mensagem).put("acao", acao).put("valor", valor)
                .put("titulo", titulo);
        if (meetingId != null) {
            json.put("reuniaoID", meetingId);
        }
        Bundle extras = new Bundle();
        extras.putString("data", json.toString());
        return deliver(extras);
    }

    /**
     * Delivers the message as Google Play services does (a high-priority RECEIVE broadcast to
     * firebase-iid's receiver), runs the messaging service that receiver starts, and returns the
     * notification the app posted (null for none); earlier notifications are cleared first.
     */
    static Notification deliver(Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = notificationManager();
        manager.cancelAll();
        while (shadowOf(app).getNextStartedService() != null) {
            // Clears what earlier steps started.
        }
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtras(extras)
                .putExtra("from", "123456789")
                .putExtra("google.message_id", "0:" + System.nanoTime());
        app.sendBroadcast(message);
        AppDriver.settle(50);
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !"com.google.firebase.MESSAGING_EVENT".equals(started.getAction())) {
            // Services the app's own tasks started meanwhile.
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the receiver started no messaging service", started);
        ServiceController<PushHandlerService> controller = Robolectric.buildService(PushHandlerService.class, started);
        controller.create().startCommand(0, 1);
        assertTrue("the message was not handled",
                AppDriver.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf(), 10000));
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sends the pending intent as the system does on a tap; returns the activity that ends on top
     * (the last one started).
     */
    static Intent tap(PendingIntent pendingIntent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Clears what earlier steps started.
        }
        pendingIntent.send();
        AppDriver.settle(100);
        // Robolectric hands the started activities back newest first.
        Intent top = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // The back stack under it.
        }
        return top;
    }

    private static void assertHome(String view, int tab, Class<? extends Fragment> shown) throws Exception {
        Notification posted = deliverJson("view", view, "T", "M", null);
        Activity main = AppDriver.start(tap(posted.contentIntent));
        AppDriver.settle(300);
        assertTrue(main instanceof MainActivity);
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        assertEquals(view, tab, tabs.getSelectedTabPosition());
        Fragment fragment = ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(view + ": " + fragment, shown.isInstance(fragment));
    }
}
