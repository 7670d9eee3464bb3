/*
 * Checks Maria's own profile tab against the test backend. The header and her own posts are shown,
 * and edits to the name, about text and goal go through PostEditorActivity in a given EXTRA_MODE.
 * Each edit reaches the server only after runGcmTasks sends the deferred update. The photo check
 * registers a camera app, grants permissions, feeds the cropper a generated JPEG and passes its
 * result back to main. It then polls until the profile's photoUrl is under the backend's
 * cdn/profile/ path and answers 200.
 */
package com.jaldevel.android.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the own profile ("me" tab): header and own posts; name, about and goal edited in the
 * editor reach the server through deferred tasks; a new profile photo is uploaded.
 */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    /**
     * Set at the start of the test and read by edit() to receive the recorded editor intents and
     * results.
     */
    private FragmentActivity main;

    @Test
    public void profileShowsHeaderAndPostsAndSavesEditsAndPhoto() throws Exception {
        main = openCommunity(MARIA, MARIA_PASSWORD);
        String maria = token(MARIA, MARIA_PASSWORD);
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        AppDriver.settle(500);
        RecyclerView profile = main.findViewById(R.id.recycler_profile_community);
        // The profile list is laid out tall on each poll, until both the header name and one of
        // Maria's own posts are bound.
        assertTrue(AppDriver.waitFor(() -> {
            layoutTall(profile);
            return "Maria Souza".equals(text(profile, R.id.text_name_profile_community))
                    && row(profile.getRootView(), R.id.recycler_profile_community, "Minha semana 2 de caminhada") != null;
        }, 15000));

        // Each edit button must open the editor with its own mode: 3 for the name, 2 for about and
        // 4 for the goal.
        edit(profile, R.id.image_button_name_profile_community, 3, "Maria S.");
        // The name has to change on the server first, and the header then has 5 s to show it.
        assertTrue(AppDriver.waitFor(() -> "Maria S.".equals(me(maria).get("userName").getAsString()), 10000));
        assertTrue(AppDriver.waitFor(() -> "Maria S.".equals(text(profile, R.id.text_name_profile_community)), 5000));

        edit(profile, R.id.button_write_about_profile_community, 2, "Caminho todo dia");
        assertTrue(AppDriver.waitFor(() -> "Caminho todo dia".equals(str(me(maria), "bio")), 10000));

        edit(profile, R.id.button_write_goal_profile_community, 4, "Perder 10 kg");
        assertTrue(AppDriver.waitFor(() -> "Perder 10 kg".equals(str(me(maria), "tagLine")), 10000));

        // The photo: a camera app is there and the permissions are granted; the cropper picks it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.image_profile_community).performClick();
        ShadowActivity.IntentForResult cropStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropStart.intent).setup().get();
        // The cropper starts its own picker for a result, and that picker is answered with a file
        // URI for the generated picture.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The cropper's result is forwarded to main, which is what starts the upload.
        shadowOf(main).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> str(me(maria), "photoUrl") != null
                && str(me(maria), "photoUrl").startsWith(backend.baseUrl() + "cdn/profile/"), 15000));
        // The stored URL has to be reachable, so the upload must have produced a real file on the
        // backend.
        assertTrue(AppDriver.waitFor(() -> status(str(me(maria), "photoUrl")) == 200, 10000));
    }

    /**
     * Opens the editor from the given profile button, checks its EXTRA_MODE, replaces the field's
     * text and submits. The result is then handed back to main, and runGcmTasks sends the queued
     * profile update.
     */
    private void edit(RecyclerView profile, int button, int mode, String text) throws Exception {
        profile.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PostEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        // A missing EXTRA_MODE reads as 0, which fails against every mode used here.
        assertEquals(mode, started.intent.getIntExtra("EXTRA_MODE", 0));
        Activity editor = Robolectric.buildActivity(PostEditorActivity.class, started.intent).setup().get();
        EditText field = editor.findViewById(R.id.edit_post_editor_text);
        field.setText("");
        AppDriver.type(field, text);
        editor.findViewById(R.id.button_post_editor_submit).performClick();
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppDriver.settle(1000);
        runGcmTasks();
    }

    /**
     * Returns null when the view is not bound, which keeps the waitFor conditions false instead of
     * throwing.
     */
    private static String text(RecyclerView recycler, int id) {
        View view = recycler.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Both an absent field and a JSON null give null, so a missing photoUrl or bio does not throw.
     */
    private static String str(JsonObject object, String name) {
        return object.get(name) == null || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }

    private static JsonObject me(String token) {
        try {
            return api("GET", "profiles/me", token, null).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A plain 64x64 blue image, saved as a JPEG at quality 90 in a temp file named with the
     * "perfil" prefix.
     */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = File.createTempFile("perfil", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
