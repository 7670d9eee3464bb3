/*
 * Drives the app as Maria from her community timeline to the public profile of a post's author,
 * then checks that profile's list and its follow button. It scrolls to the row of the post TOP and
 * taps its author name. It then starts the activity the app asked for with that same intent, as
 * the system would. The profile list is paged by laying it out near its end, and the follow toggle
 * in its header is tapped. The outcome is read back from the server through the token taken at the
 * start.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: another user's profile, opened from a post: header, posts paged on scrolling, follow. */
@RunWith(AppTestRunner.class)
public class PublicProfileTest {

    private static final String TOP = "Dia 35 de dieta: salada no almoço";

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void publicProfilePagesItsPostsAndFollows() throws Exception {
        // The token is taken before the screens run so that the last check can ask the server for
        // Maria's own profile.
        String maria = token(MARIA, MARIA_PASSWORD);
        FragmentActivity main = openCommunity(MARIA, MARIA_PASSWORD);
        View row = scrollTo(main.getWindow().getDecorView(), R.id.posts_recycler, postList(main).getPosts(), TOP);
        assertNotNull(row);
        row.findViewById(R.id.user_name_post_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PublicProfileActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(PublicProfileActivity.class, started.intent).setup().get();
        RecyclerView recycler = profile.findViewById(R.id.recycler_public_profile_community);
        // The header, then João's first 30 posts.
        assertTrue(AppDriver.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 31, 15000));

        // scrollToPosition only requests a layout; the explicit 480×800 measure and layout run it,
        // binding the rows at the end of the first page, after which the list is expected to grow
        // from 31 to 36 rows (header plus 35 posts).
        recycler.scrollToPosition(30);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        assertTrue(AppDriver.waitFor(() -> recycler.getAdapter().getItemCount() == 36, 15000));

        // Back at the top so that the header row, which holds the follow toggle, is attached
        // again; findViewById on the recycler searches only the rows it has attached.
        recycler.scrollToPosition(0);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        AppDriver.settle(300);
        recycler.findViewById(R.id.toggle_follow_public_community).performClick();
        AppDriver.settle(500);
        runGcmTasks();
        assertTrue(AppDriver.waitFor(() -> following(maria) == 1, 10000));
    }

    /**
     * Maria's following count from the server, or -1 when the request fails, so the waiting check
     * keeps polling instead of throwing.
     */
    private static int following(String token) {
        try {
            return api("GET", "profiles/me", token, null).getAsJsonObject().get("followingsCount").getAsInt();
        } catch (IOException e) {
            return -1;
        }
    }
}
