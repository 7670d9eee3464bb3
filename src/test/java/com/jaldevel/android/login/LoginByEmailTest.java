package com.jaldevel.android.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.diary.DiaryFragment;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: log in by e-mail through the login screen, against the backend replacement; then a second
 * launch goes straight to the diary.
 */
@RunWith(AppTestRunner.class)
public class LoginByEmailTest {

    private static final String PASSWORD = "segredo123";

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    private static int users;

    private String email;
    private LoginActivity login;

    @Before
    public void registerAndOpenTheLoginScreen() throws Exception {
        AppDriver.freshProcess();
        email = "maria" + (++users) + "@example.com";
        assertFalse(AppDriver.isRegistered(backend.baseUrl(), email));
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, PASSWORD, "Maria"));
        assertTrue(AppDriver.isRegistered(backend.baseUrl(), email));

        Activity first = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertTrue(first instanceof LoginActivity);
        login = (LoginActivity) first;
    }

    @Test
    public void logInByEmailReachesTheScreenTheCodeChooses() throws Exception {
        openTheFormAndTypeTheEmail();

        // A wrong password: the server answers with its error body and the form shows its
        // description.
        submit("errada99");
        String wrong = serverErrorDescription(email, "errada99");
        assertTrue("no error shown", AppDriver.waitFor(
                () -> AppDriver.visibleTexts(login.getWindow().getDecorView()).contains(wrong), 20000));
        assertNull(DSApplication.getStorageManager().getToken());
        assertFalse(login.isFinishing());

        // The right one stores the token, loads profile and plan and leaves the login screen.
        submit(PASSWORD);
        assertTrue("login did not finish", AppDriver.waitFor(login::isFinishing, 20000));
        assertNotNull(DSApplication.getStorageManager().getToken());
        assertEquals(email, DSApplication.getProfile().getUser().getEmail());
        assertNotNull(DSApplication.getStorageManager().getSubscriptionPlan());

        // New accounts are unpaid (billing never sells): the code sends them to the onboarding
        // subscription screen, and Back there leads home, to the diary.
        assertTrue(DSApplication.getProfile().getUser().isFree());
        Activity next = AppDriver.follow(login);
        assertTrue(next.getClass().getName(), next instanceof PlanChoiceWebViewActivity);
        // The launcher's and the login's activities have finished: it is the task's root.
        shadowOf(next).setIsTaskRoot(true);
        next.onBackPressed();
        assertDiary(AppDriver.follow(next));
    }

    @Test
    public void secondLaunchAfterLoginGoesStraightToTheDiary() throws Exception {
        openTheFormAndTypeTheEmail();
        submit(PASSWORD);
        assertTrue("login did not finish", AppDriver.waitFor(login::isFinishing, 20000));
        AppDriver.follow(login);

        Activity second = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertDiary(second);
        // The day's points come from the backend: none used yet, of the user's daily allowance.
        TextView points = second.findViewById(R.id.ttv_used_points_daily_stats);
        assertTrue("points not loaded: " + points.getText(), AppDriver.waitFor(
                () -> points.getText().toString().matches("0 de [1-9][0-9]*"), 20000));
    }

    private void openTheFormAndTypeTheEmail() {
        login.findViewById(R.id.btn_login_email).performClick();
        AppDriver.settle(200);
        EditText emailField = login.findViewById(R.id.edit_login_form_email);
        assertNotNull("the e-mail button opens the form", emailField);
        assertTrue(emailField.isShown());

        AppDriver.type(emailField, email);
        // Checked 1 s after the last key: a registered e-mail gets the sign-in form (password, no
        // name or birthday).
        assertTrue("no sign-in form", AppDriver.waitFor(
                () -> login.findViewById(R.id.container_login_form_name).getVisibility() == View.GONE, 20000));
        assertTrue(login.findViewById(R.id.edit_login_form_password).isShown());
        assertEquals(View.GONE, login.findViewById(R.id.container_login_form_birthday).getVisibility());
    }

    private void submit(String password) {
        EditText passwordField = login.findViewById(R.id.edit_login_form_password);
        passwordField.setText("");
        AppDriver.type(passwordField, password);
        login.findViewById(R.id.button_login_form_submit).performClick();
    }

    /** The Description of the error body the token issue answers to these credentials. */
    private static String serverErrorDescription(String email, String password) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(backend.baseUrl() + "tokenissuer/v2/APPNAME").openConnection();
        connection.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder()
                .encodeToString((email + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        assertEquals(401, connection.getResponseCode());
        try (java.io.Reader body = new java.io.InputStreamReader(connection.getErrorStream(),
                java.nio.charset.StandardCharsets.UTF_8)) {
            return new com.google.gson.JsonParser().parse(body).getAsJsonObject()
                    .getAsJsonObject("ErrorResponse").get("Description").getAsString();
        } finally {
            connection.disconnect();
        }
    }

    private static void assertDiary(Activity activity) {
        assertTrue(activity.getClass().getName(), activity instanceof MainActivity);
        assertFalse(activity.isFinishing());
        TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
        assertEquals(0, tabs.getSelectedTabPosition());
        Fragment shown = ((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.frame_home_container);
        assertTrue(String.valueOf(shown), shown instanceof DiaryFragment);
    }
}
