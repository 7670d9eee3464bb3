/*
 * Posts as Maria through the editor screen and checks the result on the server and in her
 * timeline, as well as the failure notification and its resend. Each test first sets the fields
 * main and maria. openEditor taps the main button, keeps the intent of the started editor in
 * editorIntent and builds the editor from it. submit must come after it, since it hands the
 * editor's result back to main under that intent. The server is read through newest, and the photo
 * is a JPEG made by picture.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: write a post in the editor (text, and text with a photo); it reaches the server and the
 * timeline. A send that fails offers cancel and resend in a notification; resend delivers it.
 */
@RunWith(AppTestRunner.class)
public class WritePostTest {

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    /**
     * Set at the start of each test; the helpers below read them, so both must be set before
     * openEditor, submit or newest is called.
     */
    private FragmentActivity main;
    private String maria;

    @Test
    public void textAndPhotoPostsReachTheServerAndTheTimeline() throws Exception {
        main = openCommunity(MARIA, MARIA_PASSWORD);
        maria = token(MARIA, MARIA_PASSWORD);

        Activity editor = openEditor();
        AppDriver.type(editor.findViewById(R.id.edit_post_editor_text), "Primeira semana concluída");
        submit(editor);
        // Two checks in order: the post is first found on the server, then at the top of the
        // timeline list once main has handled the editor's result.
        assertTrue(AppDriver.waitFor(() -> "Primeira semana concluída".equals(newest().get("body").getAsString()), 15000));
        assertTrue(AppDriver.waitFor(() -> "Primeira semana concluída".equals(texts(postList(main).getPosts()).get(0)), 10000));

        // With a photo: the cropper takes a picture from the gallery; it is uploaded and the post
        // carries its address on the image server.
        editor = openEditor();
        AppDriver.type(editor.findViewById(R.id.edit_post_editor_text), "Meu prato de hoje");
        editor.findViewById(R.id.button_post_editor_photo).performClick();
        ShadowActivity.IntentForResult cropStart = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        // The cropper is built from the intent the editor started. It in turn starts a picker,
        // which is answered here with the file from picture. The cropper's own result is then
        // passed back to the editor under the cropper's intent, chaining the results as the system
        // would.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropStart.intent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        shadowOf(editor).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        submit(editor);

        assertTrue(AppDriver.waitFor(() -> "Meu prato de hoje".equals(newest().get("body").getAsString()), 15000));
        JsonArray medias = newest().getAsJsonArray("medias");
        assertEquals(1, medias.size());
        String image = medias.get(0).getAsJsonObject().get("value").getAsString();
        // The post's single media entry must hold an address under the backend's cdn/img/ path,
        // and that address must answer 200, so the image was uploaded and not only named.
        assertTrue(image, image.startsWith(backend.baseUrl() + "cdn/img/"));
        assertTrue(AppDriver.waitFor(() -> status(image) == 200, 10000));
        assertTrue(AppDriver.waitFor(() -> "Meu prato de hoje".equals(texts(postList(main).getPosts()).get(0)), 10000));
    }

    @Test
    public void aFailedSendOffersResendWhichDeliversThePost() throws Exception {
        main = openCommunity(MARIA, MARIA_PASSWORD);
        maria = token(MARIA, MARIA_PASSWORD);

        Activity editor = openEditor();
        AppDriver.type(editor.findViewById(R.id.edit_post_editor_text), "Sem rede agora");
        // The server cannot be reached while the post is sent.
        System.setProperty(DSUrl.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        submit(editor);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notification with id 7 is polled until it carries its actions; the first
        // action must be cancel and the second resend.
        assertTrue(AppDriver.waitFor(() -> shadowOf(notifications).getNotification(7) != null
                && shadowOf(notifications).getNotification(7).actions != null, 15000));
        android.app.Notification failed = shadowOf(notifications).getNotification(7);
        assertEquals(main.getString(R.string.fail_sharing), failed.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(main.getString(R.string.cancel), failed.actions[0].title.toString());
        assertEquals(main.getString(R.string.resend), failed.actions[1].title.toString());
        System.setProperty(DSUrl.BASE_URL_PROPERTY, backend.baseUrl());

        // Firing the resend action's PendingIntent must deliver the post, after which the
        // notification is expected to be removed.
        failed.actions[1].actionIntent.send();
        assertTrue(AppDriver.waitFor(() -> "Sem rede agora".equals(newest().get("body").getAsString()), 15000));
        assertTrue(AppDriver.waitFor(() -> shadowOf(notifications).getNotification(7) == null, 5000));
    }

    private Activity openEditor() throws Exception {
        main.findViewById(R.id.fab_main).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        editorIntent = started.intent;
        return Robolectric.buildActivity(PostEditorActivity.class, started.intent).setup().get();
    }

    private Intent editorIntent;

    /**
     * The submit tap must finish the editor at once. Its result code and data are then delivered
     * to main under editorIntent, and the short settle lets main handle them.
     */
    private void submit(Activity editor) {
        editor.findViewById(R.id.button_post_editor_submit).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(main).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppDriver.settle(300);
    }

    /** Maria's newest post on the server. */
    private JsonObject newest() {
        try {
            String id = api("GET", "profiles/me", maria, null).getAsJsonObject().get("_id").getAsString();
            return api("GET", "timeline/" + id + "?limit=1", maria, null).getAsJsonArray().get(0).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A 64×48 bitmap filled green, written as a JPEG at quality 90 to a new temporary file that
     * stands as the gallery picture.
     */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = File.createTempFile("prato", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertNotNull(file);
        return file;
    }
}
