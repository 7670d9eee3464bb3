/*
 * Drives one logged-in process through a comment push and two like pushes for the same post,
 * checking both stores of that post after each delivery. A database row and a one-item cached
 * timeline are seeded with the same id so the test can see each store take the counts the push
 * carries. PushRoutingTest.deliver hands a push bundle to the app and returns the notification
 * shown, or null when none is, and its tap helper turns a content intent into the Intent it
 * starts. The like setting is switched between deliveries, so the order of the steps matters.
 */
package com.jaldevel.android.push;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.community.Post;
import com.jaldevel.android.community.PostDetailsActivity;
import com.jaldevel.android.data.DBEntities;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a comment or like push carries the post as it now is; the stored post (database row and
 * cached timeline) takes it silently, and a notification into the post follows when the user's
 * setting for that kind allows it.
 */
@RunWith(AppTestRunner.class)
public class CommunityPushTest {

    /**
     * Class-level JUnit rule, so it is set up once for the whole class rather than once per test
     * method.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void commentAndLikePushesUpdateTheStoredPostAndNotifyWhenAllowed() throws Exception {
        AppDriver.freshProcess();
        AppDriver.logIn("maria@example.com", "segredo1");
        Repository repository = DSApplication.getStorageManager();
        // The row starts at 1 comment and 0 likes, so a like push carrying 5 can show the stored
        // count being replaced by the pushed one.
        DBEntities.DBPost row = new DBEntities.DBPost();
        row.setId("p-9");
        row.setCreationDate("2026-12-01T10:00:00");
        row.setContent("Minha salada");
        row.setCommentsNumber(1);
        row.setLikesNumber(0);
        repository.insertPost(row);
        // The cached copy only needs the id and the comment count; the checks after each push read
        // element 0 of the timeline, which is this post.
        Post cached = new Post();
        cached.setId("p-9");
        cached.setCommentsNumber(1);
        List<Post> timeline = new ArrayList<>();
        timeline.add(cached);
        repository.updateCommunityPosts(timeline);

        // A comment: the post now has 2 comments.
        Notification comment = PushRoutingTest.deliver(push("comment", "Ana comentou seu post", post(2, 0)));
        // Both the row and the cached timeline now report the 2 comments carried in post(2, 0).
        assertEquals(2, repository.getPost("p-9").getCommentsNumber());
        assertEquals(2, repository.getCommunityPosts().get(0).getCommentsNumber());
        assertNotNull(comment);
        // Comment notifications are posted under id 8 and likes under 9, so a like does not
        // replace a shown comment notification or the reverse.
        assertNotNull(shadowOf(PushRoutingTest.notificationManager()).getNotification(8));
        assertEquals("Ana comentou seu post", comment.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must resolve to the post details screen, carrying the updated post as
        // the parcelable "EXTRA_POST".
        Intent opened = PushRoutingTest.tap(comment.contentIntent);
        assertEquals(PostDetailsActivity.class.getName(), opened.getComponent().getClassName());
        Post shown = opened.getParcelableExtra("EXTRA_POST");
        assertEquals("p-9", shown.getId());
        assertEquals(2, shown.getCommentsNumber());

        // Likes switched off in the settings: the push is dropped, the post stays as it was.
        repository.saveLikeNotificationSetting(false);
        // With likes off, deliver returns null and the row keeps 0 likes although the push carries
        // 5, so the setting gates the store update as well as the notification.
        assertNull(PushRoutingTest.deliver(push("like", "Ana curtiu", post(2, 5))));
        assertEquals(0, repository.getPost("p-9").getLikesNumber());

        // Switched on: stored and notified under the likes' own id.
        repository.saveLikeNotificationSetting(true);
        // The same push again after switching likes back on: this time the 5 likes reach both the
        // row and the cached timeline.
        Notification like = PushRoutingTest.deliver(push("like", "Ana curtiu", post(2, 5)));
        assertNotNull(like);
        assertNotNull(shadowOf(PushRoutingTest.notificationManager()).getNotification(9));
        assertEquals(5, repository.getPost("p-9").getLikesNumber());
        assertEquals(5, repository.getCommunityPosts().get(0).getLikesNumber());
    }

    /**
     * Post JSON in the shape the push body carries: id, body, both counts, creation time and a
     * nested author; only the two counts vary between calls.
     */
    private static String post(int comments, int likes) throws Exception {
        return new JSONObject().put("id", "p-9").put("body", "Minha salada").put("commentsCount", comments)
                .put("likesCount", likes).put("_createdAt", "2026-12-01T10:00:00.000Z")
                .put("author", new JSONObject().put("_id", "a-1").put("userName", "Maria")).toString();
    }

    /**
     * Data-message form: a single "data" string extra holding JSON with the action, the post id as
     * "valor", the notification text, a title, and the post JSON nested as a string.
     */
    private static Bundle push(String acao, String mensagem, String body) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("data", new JSONObject().put("acao", acao).put("valor", "p-9").put("mensagem", mensagem)
                .put("titulo", "Comunidade").put("body", body).toString());
        return extras;
    }
}
