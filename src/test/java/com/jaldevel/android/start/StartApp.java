package com.jaldevel.android.start;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.login.LoginActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start command (README):
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Demail=... -Dpassword=...]}.
 * Starts the backend replacement on a free loopback port, launches the app from the launcher
 * under Robolectric, and shows the screen reached: its texts on standard output and a PNG in
 * target/screen.png. With an e-mail and a password it first registers the account if the server
 * does not know the e-mail, then logs in through the login screen as a user would.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        System.out.println("Backend: " + backend.baseUrl());
        String email = System.getProperty("email");
        String password = System.getProperty("password");

        Activity shown = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        AppDriver.settle(2000);

        if (email != null && password != null) {
            if (!AppDriver.isRegistered(backend.baseUrl(), email)) {
                int status = AppDriver.register(backend.baseUrl(), email, password, email.split("@")[0]);
                System.out.println("Registered " + email + ": HTTP " + status);
            }
            if (shown instanceof LoginActivity) {
                shown = logIn(shown, email, password);
            }
        }

        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : AppDriver.visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println(text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            for (String text : AppDriver.visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
        File png = new File("target/screen.png");
        AppDriver.writePng(shown.getWindow().getDecorView(), png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /** Taps "e-mail", types the e-mail, waits for the password field, types it and submits. */
    private static Activity logIn(Activity login, String email, String password) throws Exception {
        login.findViewById(R.id.btn_login_email).performClick();
        AppDriver.settle(200);
        AppDriver.type((EditText) login.findViewById(R.id.edit_login_form_email), email);
        // The form checks the e-mail after 1 s without typing; a known one shows the sign-in form.
        View name = login.findViewById(R.id.container_login_form_name);
        if (!AppDriver.waitFor(() -> name.getVisibility() == View.GONE, 20000)) {
            System.out.println("The form did not switch to sign-in for " + email);
            return login;
        }
        AppDriver.type((EditText) login.findViewById(R.id.edit_login_form_password), password);
        login.findViewById(R.id.button_login_form_submit).performClick();
        AppDriver.waitFor(login::isFinishing, 20000);
        Activity shown = AppDriver.follow(login);
        AppDriver.settle(3000);
        return shown;
    }
}
