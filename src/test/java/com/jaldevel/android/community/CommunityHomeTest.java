/*
 * Checks the community home as a paying user with one unread notification. The setup goes through
 * the server: João reads Maria's timeline and likes her first post, and PaidAccounts marks her
 * paid before the app logs her in. The test then checks the two tabs and waits for the badge. It
 * clicks the count-on-us and write buttons and inspects the intents Robolectric recorded instead
 * of running those screens. Finally it selects "Me" and leaves through the drawer.
 */
package com.jaldevel.android.community;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.content.CountOnUsActivity;
import com.jaldevel.android.evolution.EvolutionFragment;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.PaidAccounts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the community home, opened from the drawer: its tabs, the unread badge, the write and count-on-us buttons. */
@RunWith(AppTestRunner.class)
public class CommunityHomeTest {

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void homeShowsTheTabsTheUnreadBadgeAndTheWriteButton() throws Exception {
        // João likes one of Maria's posts: Maria has one unread notification.
        String joao = token(JOAO, JOAO_PASSWORD);
        // profiles/me answers with the caller's own profile, so Maria's token is needed here,
        // while her timeline is read as João.
        String mariaId = api("GET", "profiles/me", token(MARIA, MARIA_PASSWORD), null).getAsJsonObject().get("_id").getAsString();
        JsonArray mariaPosts = api("GET", "timeline/" + mariaId + "?limit=30", joao, null).getAsJsonArray();
        api("POST", "posts/" + mariaPosts.get(0).getAsJsonObject().get("id").getAsString() + "/like", joao, "{}");

        // Done before openCommunity, whose login and start then see the paid account.
        PaidAccounts.makePaid(backend.get(), MARIA, "Vip");
        FragmentActivity main = openCommunity(MARIA, MARIA_PASSWORD);

        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.all), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.me), tabs.getTabAt(1).getText().toString());

        TextView badge = main.findViewById(R.id.label_notification_community);
        // The wait's result is ignored; the assertion below fails with the visibility, the count
        // and the list size, which show where the badge stopped.
        AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()), 10000);
        assertEquals("badge " + badge.getVisibility() + " count " + NotificationSingleton.getInstance().getCount()
                + " list " + NotificationSingleton.getInstance().getNotificationList().size(), "1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // A paying user has the count-on-us button.
        View countOnUs = main.findViewById(R.id.image_button_corner_button_toolbar_count_on_us);
        assertEquals(View.VISIBLE, countOnUs.getVisibility());
        countOnUs.performClick();
        // performClick only records the start; getNextStartedActivity takes it off Robolectric's
        // queue.
        assertEquals(CountOnUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View write = main.findViewById(R.id.fab_main);
        assertEquals(View.VISIBLE, write.getVisibility());
        write.performClick();
        // The editor is started for a result, so it sits in the for-result queue, not the one read
        // above.
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        // Missing extras read as 0, so 1 shows the button set the mode.
        assertEquals(1, editor.intent.getIntExtra("EXTRA_MODE", 0));

        // "Me" shows the own profile, without the write button.
        tabs.getTabAt(1).select();
        AppDriver.settle(500);
        ViewPager pager = main.findViewById(R.id.container_community_vpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, write.getVisibility());

        // Leaving the community by the drawer brings back the main tabs.
        main.findViewById(R.id.button_navigation_drawer_evolution).performClick();
        AppDriver.settle(1000);
        // The same TabLayout now holds the five main tabs, with community at index 3 and
        // evolution, index 2, selected.
        assertEquals(5, tabs.getTabCount());
        assertEquals(main.getString(R.string.navigation_drawer_community), tabs.getTabAt(3).getText().toString());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container) instanceof EvolutionFragment);
        // Null means the count-on-us view left the hierarchy, not just hidden.
        assertNull(main.findViewById(R.id.image_button_corner_button_toolbar_count_on_us));
    }
}
