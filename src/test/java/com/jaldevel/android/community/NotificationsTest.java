/*
 * Checks the notifications screen against the test backend: the badge count, the list order,
 * opening a post, and marking notifications read or trimming them when the screen is left.
 * Comments and likes are seeded through the API as João on Maria's newest post, and each one
 * becomes a notification for her. NotificationActivity is built with an ActivityController, so the
 * test can pause, stop and destroy it, which is when the marking and saving are expected to
 * happen. The second test points the base URL property at a local port while the screen is open.
 * This shows the list the app already holds, and RecordingJobScheduler is polled until the save on
 * leaving is done.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.start.RecordingJobScheduler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the notifications screen, opened from the bell: the list from the server, a tap opens the
 * post, and leaving marks them read on the server and clears the badge.
 */
@RunWith(AppTestRunner.class)
public class NotificationsTest {

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void notificationsListOpenThePostAndAreMarkedRead() throws Exception {
        String joao = token(JOAO, JOAO_PASSWORD);
        String maria = token(MARIA, MARIA_PASSWORD);
        // The post is found in João's view of Maria's timeline, so it is one João can like and
        // comment on.
        String postId = firstPostOf(maria, joao);
        api("POST", "posts/" + postId + "/like", joao, "{}");
        api("POST", "posts/" + postId + "/comments", joao, "{\"id\":\"c-9\",\"body\":\"Parabéns!\"}");

        FragmentActivity main = openCommunity(MARIA, MARIA_PASSWORD);
        TextView badge = main.findViewById(R.id.label_notification_community);
        // One like plus one comment gives the badge text "2", and it must also be VISIBLE.
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()), 10000));

        main.findViewById(R.id.image_button_notification).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NotificationActivity.class.getName(), started.intent.getComponent().getClassName());
        // The controller is kept so the screen can be taken through pause, stop and destroy later,
        // which triggers marking read.
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, started.intent).setup();
        NotificationActivity notifications = controller.get();
        RecyclerView list = notifications.findViewById(R.id.notification_recycler);
        assertTrue(AppDriver.waitFor(() -> bodies(list).size() == 2, 10000));
        // The newest notification comes first, so the comment, sent after the like, is expected at
        // index 0.
        assertEquals(seedText("comment"), bodies(list).get(0));
        assertEquals(seedText("like"), bodies(list).get(1));

        // The tap goes on the body text of the first row, and the resulting intent carries the
        // post as the parcelable EXTRA_POST.
        list.getChildAt(0).findViewById(R.id.user_interector_post_text).performClick();
        Intent details = shadowOf(notifications).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        Post opened = details.getParcelableExtra("EXTRA_POST");
        assertEquals(postId, opened.getId());

        // Leaving the screen has to mark every notification read on the server, and then the badge
        // in the still-open main activity must hide.
        controller.pause().stop().destroy();
        assertTrue(AppDriver.waitFor(() -> allRead(maria), 10000));
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() != View.VISIBLE, 10000));
    }

    @Test
    public void leavingMoreThanAHundredNotificationsKeepsTheNewestHundred() throws Exception {
        String joao = token(JOAO, JOAO_PASSWORD);
        String maria = token(MARIA, MARIA_PASSWORD);
        String postId = firstPostOf(maria, joao);
        // Comments c-0 to c-99 give Maria 100 notifications, and opening the community stores them
        // before the 101st, c-100, is sent.
        for (int i = 0; i < 100; i++) {
            api("POST", "posts/" + postId + "/comments", joao, "{\"id\":\"c-" + i + "\",\"body\":\"Parabéns!\"}");
        }
        openCommunity(MARIA, MARIA_PASSWORD);
        api("POST", "posts/" + postId + "/comments", joao, "{\"id\":\"c-100\",\"body\":\"Parabéns!\"}");

        // The next start adds the new one to the 100 kept.
        FragmentActivity main = startCommunity();
        TextView badge = main.findViewById(R.id.label_notification_community);
        // The badge has to reach 101, the 100 held plus the new one. This gets a 20 s timeout,
        // longer than the others.
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE && "101".contentEquals(badge.getText()), 20000));

        // Offline, the screen lists the 101 it holds; leaving keeps the newest 100 for the next start.
        System.setProperty(DSUrl.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        ActivityController<NotificationActivity> controller = openNotifications(main);
        assertEquals(101, ((RecyclerView) controller.get().findViewById(R.id.notification_recycler)).getAdapter().getItemCount());
        controller.pause().stop().destroy();
        // Waits for the scheduled work from leaving to finish, so the next start reads what was
        // saved.
        assertTrue(AppDriver.waitFor(() -> !RecordingJobScheduler.busy(), 10000));

        controller = openNotifications(startCommunity());
        // Restored only after openNotifications has opened and settled the screen. It also has to
        // be restored so later requests reach the backend again.
        System.setProperty(DSUrl.BASE_URL_PROPERTY, backend.baseUrl());
        // 100 proves that leaving kept only the newest hundred of the 101.
        assertEquals(100, ((RecyclerView) controller.get().findViewById(R.id.notification_recycler)).getAdapter().getItemCount());
    }

    /** The id of the owner's newest post, as the reader's timeline shows it. */
    private static String firstPostOf(String owner, String reader) throws Exception {
        // Fetches the owner's own id through profiles/me, so the reader's timeline can be
        // requested for that owner.
        String ownerId = api("GET", "profiles/me", owner, null).getAsJsonObject().get("_id").getAsString();
        return api("GET", "timeline/" + ownerId + "?limit=1", reader, null).getAsJsonArray()
                .get(0).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Starts the launcher again without logging in, so it relies on the session kept from the
     * earlier openCommunity. It opens the community from the drawer and gives it 1 s to load.
     */
    private static FragmentActivity startCommunity() throws Exception {
        FragmentActivity main = (FragmentActivity) AppDriver.start(AppDriver.launcherIntent());
        main.findViewById(R.id.button_navigation_drawer_community).performClick();
        AppDriver.settle(1000);
        return main;
    }

    /**
     * Clicks the bell, builds the NotificationActivity from the intent recorded for a result, and
     * settles 500 ms before handing back the controller.
     */
    private static ActivityController<NotificationActivity> openNotifications(FragmentActivity main) {
        main.findViewById(R.id.image_button_notification).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, started).setup();
        AppDriver.settle(500);
        return controller;
    }

    /**
     * Anything other than "comment" gets the like text.
     */
    private static String seedText(String kind) {
        return "comment".equals(kind) ? "comentou sua postagem" : "curtiu sua postagem";
    }

    /**
     * Checks only the first 100 notifications. Any unread one, or an IOException, gives false, so
     * waitFor keeps polling.
     */
    private static boolean allRead(String token) {
        try {
            for (JsonElement notification : api("GET", "notifications?limit=100", token, null).getAsJsonArray()) {
                if (!notification.getAsJsonObject().get("_read").getAsBoolean()) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lays the list out at 480x800 so Robolectric binds rows. It collects the body text of each
     * bound child, so rows beyond that height are not read.
     */
    private static List<String> bodies(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView body = list.getChildAt(i).findViewById(R.id.user_interector_post_text);
            texts.add(body.getText().toString());
        }
        return texts;
    }
}
