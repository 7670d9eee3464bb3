/*
 * Checks a post's actions as Maria against the test backend: liking in the details screen,
 * following and reporting from the timeline row, and editing and deleting her own post. The open
 * method fills the shared fields: the main activity, both tokens and the server id of the TOP
 * post. Each test calls it first, except the own-post test, which seeds Maria's posts beforehand.
 * Deferred actions are proved by runGcmTasks returning a positive count and by polling the server
 * with waitFor. Activity results are handed back to main by hand with receiveResult.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a post's actions: like and unlike (given in the post's details, they reach the
 * timeline), follow and unfollow its author, report it; delete and edit one's own post. The
 * deferred ones run as GCM tasks in GCMIntentService.
 */
@RunWith(AppTestRunner.class)
public class PostActionsTest {

    /**
     * The seeded post body the TOP row and topId are both found by.
     */
    private static final String TOP = "Dia 35 de dieta: salada no almoço";

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    /**
     * Set by open() and shared by topRow() and the assertions of each test.
     */
    private FragmentActivity main;
    private String joao;
    private String maria;
    private String topId;

    /**
     * Searches the list again on each call, so the view returned is the row bound at that moment.
     */
    private View topRow() {
        return scrollTo(main.getWindow().getDecorView(), R.id.posts_recycler, postList(main).getPosts(), TOP);
    }

    @Test
    public void likeAndUnlikeInTheDetailsReachTheServerAndTheTimeline() throws Exception {
        open();
        // The comment button opens PostDetailsActivity for a result, and the like is given there.
        topRow().findViewById(R.id.comment_post_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity details = Robolectric.buildActivity(PostDetailsActivity.class, started.intent).setup().get();
        AppDriver.settle(1000);
        details.findViewById(R.id.layLikePost).performClick();
        // Polled on the server, through João's token, for up to 15 s until likesCount reaches 1.
        assertTrue(AppDriver.waitFor(() -> post(joao, topId).get("likesCount").getAsInt() == 1, 15000));
        // The result of this wait is ignored, because the assertions that follow report the state,
        // with a message for the like flag.
        AppDriver.waitFor(() -> postList(main).getPosts().get(0).isLike(), 5000);
        Post first = postList(main).getPosts().get(0);
        assertEquals(TOP, first.getTextContent().getContent());
        assertTrue("like " + first.isLike() + " " + first.getLikesNumber(), first.isLike());
        assertEquals(1, first.getLikesNumber());

        // Unliked again in the details: the server and the timeline follow.
        AppDriver.settle(500);
        details.findViewById(R.id.layLikePost).performClick();
        assertTrue(AppDriver.waitFor(() -> post(joao, topId).get("likesCount").getAsInt() == 0, 15000));
        AppDriver.waitFor(() -> !postList(main).getPosts().get(0).isLike(), 5000);
        assertFalse(postList(main).getPosts().get(0).isLike());
    }

    @Test
    public void followUnfollowAndReportRunAsDeferredTasks() throws Exception {
        open();
        topRow().findViewById(R.id.follow_post_button).performClick();
        AppDriver.settle(500);
        // A count above zero shows the follow was queued as a deferred task rather than sent at
        // once.
        assertTrue(runGcmTasks() > 0);
        assertTrue(AppDriver.waitFor(() -> me(maria).get("followingsCount").getAsInt() == 1, 10000));
        assertEquals(1, api("GET", "profiles/me", joao, null).getAsJsonObject().get("followersCount").getAsInt());

        // The same follow button toggles: a second tap on the followed author queues an unfollow,
        // and followingsCount drops back to 0.
        topRow().findViewById(R.id.follow_post_button).performClick();
        AppDriver.settle(500);
        runGcmTasks();
        assertTrue(AppDriver.waitFor(() -> me(maria).get("followingsCount").getAsInt() == 0, 10000));

        topRow().findViewById(R.id.report_abuse_post_button).performClick();
        // The report goes through confirm() before its task is queued, and reportAbusesCount then
        // reaches 1 on the server.
        confirm();
        AppDriver.settle(500);
        assertTrue(runGcmTasks() > 0);
        assertTrue(AppDriver.waitFor(() -> post(joao, topId).get("reportAbusesCount").getAsInt() == 1, 10000));
    }

    @Test
    public void ownPostIsEditedAndDeleted() throws Exception {
        maria = token(MARIA, MARIA_PASSWORD);
        // Posts m-1 and m-2 are created before open(), so the timeline loaded by openCommunity
        // already contains them. They are later fetched from the server by these same ids.
        api("POST", "posts", maria, "{\"id\":\"m-1\",\"body\":\"Texto com erro\"}");
        api("POST", "posts", maria, "{\"id\":\"m-2\",\"body\":\"Post para apagar\"}");
        open();

        View row = scrollTo(main.getWindow().getDecorView(), R.id.posts_recycler, postList(main).getPosts(), "Texto com erro");
        assertNotNull(row);
        // On her own post Maria gets no follow button.
        assertEquals(View.GONE, row.findViewById(R.id.follow_post_button).getVisibility());
        row.findViewById(R.id.delete_post_image_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The row's menu button opens a PopupMenu, and its listener is called directly with the
        // edit item, so no real menu has to be shown.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_edit_post_item));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(PostEditorActivity.class, started.intent).setup().get();
        android.widget.EditText text = editor.findViewById(R.id.edit_post_editor_text);
        assertEquals("Texto com erro", text.getText().toString());
        text.setText("");
        AppDriver.type(text, "Texto corrigido");
        editor.findViewById(R.id.button_post_editor_submit).performClick();
        // Robolectric does not deliver results on its own, so the editor's result code and intent
        // are passed to main to update the timeline.
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> "Texto corrigido".equals(post(maria, "m-1").get("body").getAsString()), 15000));
        assertTrue(AppDriver.waitFor(() -> texts(postList(main).getPosts()).contains("Texto corrigido"), 5000));

        row = scrollTo(main.getWindow().getDecorView(), R.id.posts_recycler, postList(main).getPosts(), "Post para apagar");
        row.findViewById(R.id.delete_post_image_button).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete_post_item));
        confirm();
        // The deleted post leaves the list before its server call runs. Only runGcmTasks makes m-2
        // disappear on the server.
        assertTrue(AppDriver.waitFor(() -> !texts(postList(main).getPosts()).contains("Post para apagar"), 10000));
        AppDriver.settle(500);
        assertTrue(runGcmTasks() > 0);
        assertTrue(AppDriver.waitFor(() -> !exists(maria, "m-2"), 10000));
    }

    /**
     * topId starts as the first post of João's timeline and is replaced by the post whose body
     * equals TOP if one is among the first 40. Otherwise the first post is kept.
     */
    private void open() throws Exception {
        main = openCommunity(MARIA, MARIA_PASSWORD);
        joao = token(JOAO, JOAO_PASSWORD);
        maria = token(MARIA, MARIA_PASSWORD);
        topId = api("GET", "timeline?limit=40", joao, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        for (com.google.gson.JsonElement post : api("GET", "timeline?limit=40", joao, null).getAsJsonArray()) {
            if (TOP.equals(post.getAsJsonObject().get("body").getAsString())) {
                topId = post.getAsJsonObject().get("id").getAsString();
            }
        }
    }

    /**
     * Turns the checked IOException into an unchecked one, so the method can be used inside
     * waitFor lambdas.
     */
    private static JsonObject post(String token, String id) {
        try {
            return api("GET", "posts/" + id, token, null).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any IOException from the request counts as the post being gone.
     */
    private static boolean exists(String token, String id) {
        try {
            api("GET", "posts/" + id, token, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static JsonObject me(String token) {
        try {
            return api("GET", "profiles/me", token, null).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
