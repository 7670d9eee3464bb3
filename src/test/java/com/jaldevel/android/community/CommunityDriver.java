package com.jaldevel.android.community;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.GCMIntentService;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AndroidRetrofit;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the community tests do as the host, the user and the other user: a backend per test with
 * the app's upload and image addresses pointed at it, the community tab opened from the drawer,
 * the server called as another user, the GCM tasks the app scheduled run in GCMIntentService.
 */
final class CommunityDriver {

    static final String MARIA = "maria@example.com";
    static final String MARIA_PASSWORD = "segredo1";
    static final String JOAO = "joao@example.com";
    static final String JOAO_PASSWORD = "fb-1001";

    /** The backend of each test (its class's @Rule). */
    static final BackendRule backend = new BackendRule();

    private CommunityDriver() {
    }

    /** Logs in through the login screen, launches the app and opens the community from the drawer. */
    static FragmentActivity openCommunity(String email, String password) throws Exception {
        AndroidRetrofit.install();
        AppDriver.freshProcess();
        RecordingJobScheduler.runAtOnce();
        // What a new process has: no notifications in memory and no sticky post events.
        NotificationSingleton.getInstance().getNotificationList().clear();
        NotificationSingleton.getInstance().setCount(0);
        EventBus.getDefault().removeAllStickyEvents();
        AppDriver.logIn(email, password);
        startWithAccount();
        FragmentActivity main = (FragmentActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        main.findViewById(R.id.button_navigation_drawer_community).performClick();
        if (!AppDriver.waitFor(() -> postList(main) != null && !postList(main).getPosts().isEmpty()
                && !RecordingJobScheduler.busy(), 90000)) {
            throw new IllegalStateException("The timeline did not load");
        }
        AppDriver.settle(500);
        return main;
    }

    /**
     * The user comes back later: the app's start with an account loads it and syncs the community
     * profile, the own posts and the gallery (the end of DSApplication.onCreate).
     */
    static void startWithAccount() throws Exception {
        AppDriver.freshProcess();
        for (String step : new String[]{"loadAppDataToMemory", "checkUserData"}) {
            Method method = DSApplication.class.getDeclaredMethod(step);
            method.setAccessible(true);
            method.invoke(RuntimeEnvironment.getApplication());
        }
        AppDriver.waitFor(() -> !RecordingJobScheduler.busy(), 20000);
    }

    static CommunityFragment community(FragmentActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        return fragment instanceof CommunityFragment ? (CommunityFragment) fragment : null;
    }

    static <T extends Fragment> T child(FragmentActivity main, Class<T> type) {
        CommunityFragment community = community(main);
        if (community == null || !community.isAdded()) {
            return null;
        }
        for (Fragment fragment : community.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static PostListFragment postList(FragmentActivity main) {
        return child(main, PostListFragment.class);
    }

    /** Texts of the posts the list holds, in order. */
    static List<String> texts(List<Post> posts) {
        List<String> texts = new ArrayList<>();
        for (Post post : posts) {
            texts.add(post.getTextContent() == null ? null : post.getTextContent().getContent());
        }
        return texts;
    }

    /** The row on screen that shows the post with this text. */
    static View row(View root, int recyclerId, String text) {
        RecyclerView recycler = root.findViewById(recyclerId);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            TextView body = child.findViewById(R.id.txtPostText);
            if (body != null && text.contentEquals(body.getText())) {
                return child;
            }
        }
        return null;
    }

    /** Lays the list out tall, so that rows below a large header are there too. */
    static void layoutTall(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
    }

    /** Scrolls the list until the row of the post with this text is laid out. */
    static View scrollTo(View root, int recyclerId, List<Post> posts, String text) {
        RecyclerView recycler = root.findViewById(recyclerId);
        int headers = recycler.getAdapter().getItemCount() - posts.size();
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getTextContent() != null && text.equals(posts.get(i).getTextContent().getContent())) {
                ((androidx.recyclerview.widget.LinearLayoutManager) recycler.getLayoutManager())
                        .scrollToPositionWithOffset(i + headers, 0);
                break;
            }
        }
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        AppDriver.settle(200);
        return row(root, recyclerId, text);
    }

    /** Runs the GCM tasks the app scheduled in GCMIntentService, as the system would start it. */
    static int runGcmTasks() {
        int ran = 0;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() == null
                    || !GCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                continue;
            }
            Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
            ran++;
        }
        AppDriver.settle(1500);
        return ran;
    }

    // ------------------------------------------------------------ the server, as another user

    static String token(String email, String password) throws IOException {
        String basic = Base64.getEncoder().encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8));
        JsonElement auth = call("GET", "tokenissuer/v2/app", "Basic " + basic, null);
        return auth.getAsJsonObject().get("AccessToken").getAsString();
    }

    static JsonElement api(String method, String path, String token, String body) throws IOException {
        return call(method, "v2/programa/social/" + path, "Token " + token, body);
    }

    private static JsonElement call(String method, String path, String authorization, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", authorization);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException(method + " " + path + " answered " + status);
            }
            if (status == 204) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return new JsonParser().parse(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "null");
            }
        } finally {
            connection.disconnect();
        }
    }

    /** HTTP status of a GET without credentials (the CDN); -1 if there is no answer. */
    static int status(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                return connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /** Answers Yes (the positive button) in the dialog on screen. */
    static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppDriver.settle(300);
    }

    static Activity startedActivity(Intent intent) throws ClassNotFoundException {
        return AppDriver.start(intent);
    }
}
