package com.jaldevel.android.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start command and the tests do as the host and the user: launch from the launcher,
 * follow the started screens, type, wait for the app's threads, and read or draw the screen.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * What a new process gives the app. One Robolectric sandbox runs many tests, each with a new
     * application and new (empty) preferences, but the app's static fields stay: Injector's
     * cached objects (the repository on the previous test's preferences, clients on the previous
     * backend's address) and DSApplication's in-memory token and profile. Call first in a test.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        for (Field field : Injector.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Field repository = DSApplication.class.getDeclaredField("repository");
        repository.setAccessible(true);
        repository.set(null, Injector.provideRepository(RuntimeEnvironment.getApplication()));
        DSApplication.resetData();
    }

    /** The intent the launcher sends. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jaldevel.android", MainActivity.class.getName());
    }

    /** Starts the activity an intent names, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the activities started from {@code activity} until one stays; that one is shown. */
    public static Activity follow(Activity activity) throws ClassNotFoundException {
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = start(next);
            settle(1000);
        }
        return activity;
    }

    /**
     * Runs the main looper, its clock moving with real time, and sleeps briefly for the app's own
     * threads (network), until done or timeout.
     */
    public static boolean waitFor(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(50);
        }
    }

    /** Runs the main looper for a while, so that pending requests come back. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Types text into a field one key at a time, as a user does. */
    public static void type(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Texts of the TextViews and Buttons under {@code root} that are on screen (a field's hint if
     * it is empty).
     */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (view instanceof EditText && (textView.getInputType() & 0x80) != 0 && text.length() > 0
                    && text.charAt(0) != '[') {
                text = "[password]";
            }
            if (text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws a view (the window's decor view) into a PNG file. */
    public static void writePng(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ==================
    // The server, as the app's sign-up calls it
    // ==================

    /** GET assinaturas/assinatura/usuariojacadastrado: 2xx when the e-mail has an account. */
    public static boolean isRegistered(String baseUrl, String email) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl
                + "assinaturas/assinatura/usuariojacadastrado?email=" + URLEncoder.encode(email, "UTF-8")).openConnection();
        try {
            return connection.getResponseCode() / 100 == 2;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * POST assinaturas/assinatura with the account as the app's sign-up sends it (AuthApi's Gson
     * keeps only @Expose fields). Returns the HTTP status.
     */
    public static int register(String baseUrl, String email, String password, String name) throws IOException {
        Account account = new Account();
        account.setEmail(email);
        account.setPassword(password);
        account.setName(name);
        account.setBirthDate("05/03/1990");
        account.setGender("F");
        account.setWeight(80f);
        account.setHeight(1.70f);
        account.setGoalWeight(65f);
        account.setLang("pt");
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        byte[] body = gson.toJson(account).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "assinaturas/assinatura").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            return status;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Logs in through the login screen as a user does (launcher, e-mail button, e-mail, password)
     * and returns the screen the login leaves for; the token and profile are then stored.
     */
    public static Activity logIn(String email, String password) throws ClassNotFoundException {
        Activity login = follow(start(launcherIntent()));
        login.findViewById(R.id.btn_login_email).performClick();
        settle(200);
        type(login.findViewById(R.id.edit_login_form_email), email);
        View name = login.findViewById(R.id.container_login_form_name);
        if (!waitFor(() -> name.getVisibility() == View.GONE, 20000)) {
            throw new IllegalStateException("No sign-in form for " + email);
        }
        type(login.findViewById(R.id.edit_login_form_password), password);
        login.findViewById(R.id.button_login_form_submit).performClick();
        if (!waitFor(login::isFinishing, 20000)) {
            throw new IllegalStateException("Login failed for " + email);
        }
        return follow(login);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
