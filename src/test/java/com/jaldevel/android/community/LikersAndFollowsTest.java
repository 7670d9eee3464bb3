/*
 * Checks the people lists of the community screens against a live test backend. First it seeds the
 * server through the API: João likes the top post and follows Maria. Then, logged in as Maria, it
 * opens the post's likers, follows João from that list, and checks that both of her profile's
 * follow lists show him. Activities the app starts for a result are built by hand with
 * Robolectric. Server state is polled with AppDriver.waitFor, because follows run as deferred GCM
 * tasks that runGcmTasks has to drain.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the likers of a post, with a follow toggle per person; the followers and following lists
 * of the own profile.
 */
@RunWith(AppTestRunner.class)
public class LikersAndFollowsTest {

    /**
     * Must match the seeded post body exactly, because scrollTo finds the row by its text.
     */
    private static final String TOP = "Dia 35 de dieta: salada no almoço";

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void likersAreFollowedAndTheFollowListsShowThem() throws Exception {
        String joao = token(JOAO, JOAO_PASSWORD);
        String maria = token(MARIA, MARIA_PASSWORD);
        // Takes the first item of João's timeline, fetched with limit=1. The test then looks for
        // that same post in Maria's list by the TOP text.
        String top = api("GET", "timeline?limit=1", joao, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        api("POST", "posts/" + top + "/like", joao, "{}");
        String mariaId = api("GET", "profiles/me", maria, null).getAsJsonObject().get("_id").getAsString();
        // João following Maria makes him appear in her followers list later. Her following list
        // gets him only after the follow click below.
        api("POST", "profiles/" + mariaId + "/follow", joao, "{}");

        FragmentActivity main = openCommunity(MARIA, MARIA_PASSWORD);
        // scrollTo returns null when no row with that text gets bound, which the assertNotNull
        // turns into a clear failure.
        View row = scrollTo(main.getWindow().getDecorView(), R.id.posts_recycler, postList(main).getPosts(), TOP);
        assertNotNull(row);
        row.findViewById(R.id.btnPostLikes).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LikesActivity.class.getName(), started.intent.getComponent().getClassName());
        // The likes screen is built from the recorded intent, so it gets the same extras the app
        // put in.
        Activity likes = Robolectric.buildActivity(LikesActivity.class, started.intent).setup().get();
        RecyclerView likers = likes.findViewById(R.id.likes_recycler_community);
        assertTrue(AppDriver.waitFor(() -> personRow(likers, "João Lima") != null, 10000));

        // Likers that can't be had: the progress goes and the error shows.
        Activity failed = Robolectric.buildActivity(LikesActivity.class,
                new Intent(started.intent).putExtra("EXTRA_POST_ID", "nenhum")).setup().get();
        assertTrue(AppDriver.waitFor(() -> !failed.findViewById(R.id.likes_progress_community).isShown(), 10000));
        assertEquals(failed.getString(R.string.networking_error), ShadowToast.getTextOfLatestToast());

        personRow(likers, "João Lima").findViewById(R.id.follow_post_button).performClick();
        // The follow click only queues work. Settling lets it be scheduled, and runGcmTasks then
        // sends it, after which followingsCount on the server reaches 1.
        AppDriver.settle(500);
        runGcmTasks();
        assertTrue(AppDriver.waitFor(() -> count(maria, "followingsCount") == 1, 10000));

        // The own profile's lists: João follows Maria and Maria follows João.
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        AppDriver.settle(1000);
        RecyclerView profile = main.findViewById(R.id.recycler_profile_community);
        assertTrue(AppDriver.waitFor(() -> profile.findViewById(R.id.button_followers_profile_community) != null, 10000));
        // Both buttons open FollowDetailsActivity, and João must be listed in each: he follows
        // Maria, and she now follows him.
        for (int button : new int[]{R.id.button_followers_profile_community, R.id.button_following_profile_community}) {
            profile.findViewById(button).performClick();
            ShadowActivity.IntentForResult follows = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(FollowDetailsActivity.class.getName(), follows.intent.getComponent().getClassName());
            Activity list = Robolectric.buildActivity(FollowDetailsActivity.class, follows.intent).setup().get();
            RecyclerView people = list.findViewById(R.id.follows_recycler);
            assertTrue(AppDriver.waitFor(() -> personRow(people, "João Lima") != null, 10000));
        }
    }

    /**
     * Returns -1 on an IOException, so a failed request makes the waitFor condition false and it
     * polls again instead of throwing.
     */
    private static int count(String token, String name) {
        try {
            return api("GET", "profiles/me", token, null).getAsJsonObject().get(name).getAsInt();
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Robolectric gives the RecyclerView no real frame, so it gets an exact 480x1600 measure and
     * layout, which makes it bind rows. Only rows that fit in those 1600 px are searched, and the
     * first row whose name text equals the given name is returned, or null if none does.
     */
    static View personRow(RecyclerView recycler, String name) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.user_name_post_text);
            if (text != null && name.contentEquals(text.getText())) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }
}
