/*
 * Checks a post's details screen as Maria. João's comment is seeded through the API, the details
 * screen is opened from the TOP row in the timeline, and Maria adds and removes a comment of her
 * own. Every change is checked twice: on the server through serverComments, polled with waitFor,
 * and in the list through commentTexts, which forces a layout pass. commentRow then finds a
 * specific row among the children that layout pass bound.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: a post's details, opened from the timeline: its comments load; add and delete a comment. */
@RunWith(AppTestRunner.class)
public class PostDetailsTest {

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void commentsLoadAndAreAddedAndDeleted() throws Exception {
        String joao = token(JOAO, JOAO_PASSWORD);
        String top = api("GET", "timeline?limit=1", joao, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // The comment goes on the first post of João's timeline, and the details screen opened
        // below must be for that same post for it to show up.
        api("POST", "posts/" + top + "/comments", joao, "{\"id\":\"c-1\",\"body\":\"Que salada boa\"}");

        FragmentActivity main = openCommunity(MARIA, MARIA_PASSWORD);
        View row = scrollTo(main.findViewById(R.id.posts_recycler).getRootView(), R.id.posts_recycler,
                postList(main).getPosts(), "Dia 35 de dieta: salada no almoço");
        assertNotNull(row);
        row.findViewById(R.id.comment_post_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The details screen is built from the intent the timeline recorded for a result, so it
        // gets the post extras the app set.
        Activity details = Robolectric.buildActivity(PostDetailsActivity.class, started.intent).setup().get();
        RecyclerView comments = details.findViewById(R.id.rcv_comments_post_comment_post);
        assertTrue(AppDriver.waitFor(() -> commentTexts(comments).contains("Que salada boa"), 15000));

        AppDriver.type(details.findViewById(R.id.edit_post_comment_post), "Vou fazer amanhã");
        details.findViewById(R.id.send_image_button_comment_post).performClick();
        // The server is checked first, and the list has 5 more seconds to show the new comment.
        assertTrue(AppDriver.waitFor(() -> serverComments(joao, top).contains("Vou fazer amanhã"), 15000));
        assertTrue(AppDriver.waitFor(() -> commentTexts(comments).contains("Vou fazer amanhã"), 5000));

        // Maria may remove her own comment, not João's.
        View mine = commentRow(comments, "Vou fazer amanhã");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imagev_remove_comment_post).getVisibility());
        assertEquals(View.GONE, commentRow(comments, "Que salada boa").findViewById(R.id.imagev_remove_comment_post).getVisibility());
        mine.findViewById(R.id.imagev_remove_comment_post).performClick();
        // Removing a comment goes through confirm() before it reaches the server.
        confirm();
        assertTrue(AppDriver.waitFor(() -> !serverComments(joao, top).contains("Vou fazer amanhã"), 15000));
        assertTrue(AppDriver.waitFor(() -> !commentTexts(comments).contains("Vou fazer amanhã"), 5000));
        // Only João's comment is left.
        assertEquals(1, serverComments(joao, top).size());
    }

    /**
     * Collects each comment body the backend returns for the post. An IOException is rethrown
     * unchecked, so the method works inside waitFor lambdas.
     */
    private static List<String> serverComments(String token, String postId) {
        List<String> texts = new ArrayList<>();
        try {
            for (com.google.gson.JsonElement comment : api("GET", "posts/" + postId + "/comments", token, null).getAsJsonArray()) {
                texts.add(comment.getAsJsonObject().get("body").getAsString());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return texts;
    }

    /**
     * Lays the list out at 480x800 so Robolectric binds rows, and skips any child without a
     * comment text view.
     */
    private static List<String> commentTexts(RecyclerView comments) {
        comments.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comments.getChildCount(); i++) {
            TextView text = comments.getChildAt(i).findViewById(R.id.txt_comment_comment_post);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first bound child whose comment text equals the given text, or null when none
     * does.
     */
    private static View commentRow(RecyclerView comments, String text) {
        for (int i = 0; i < comments.getChildCount(); i++) {
            TextView body = comments.getChildAt(i).findViewById(R.id.txt_comment_comment_post);
            if (body != null && text.contentEquals(body.getText())) {
                return comments.getChildAt(i);
            }
        }
        return null;
    }
}
