package com.jaldevel.android.account;

import android.app.Activity;
import android.view.View;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.login.LoginActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

/**
 * Job: "forgot password" on the sign-in form sends the typed e-mail to the backend and shows the
 * server's answer.
 */
@RunWith(AppTestRunner.class)
public class ForgotPasswordTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void forgotPasswordShowsTheServersAnswerForTheTypedEmail() throws Exception {
        AppDriver.freshProcess();
        String email = "joana@example.com";
        AppDriver.register(backend.baseUrl(), email, "segredo77", "Joana");

        Activity first = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertTrue(first instanceof LoginActivity);
        LoginActivity login = (LoginActivity) first;
        login.findViewById(R.id.btn_login_email).performClick();
        AppDriver.settle(200);
        AppDriver.type(login.findViewById(R.id.edit_login_form_email), email);
        View forgot = login.findViewById(R.id.lbl_login_form_forgot_password);
        // The label is offered on the sign-in form, i.e. once the e-mail is known to the server.
        View name = login.findViewById(R.id.container_login_form_name);
        assertTrue("no sign-in form", AppDriver.waitFor(() -> name.getVisibility() == View.GONE, 20000));
        assertTrue(forgot.isShown());

        forgot.performClick();
        // The answer names the address the server wrote to.
        assertTrue("no answer shown", AppDriver.waitFor(() -> AppDriver.visibleTexts(login.getWindow().getDecorView())
                .stream().anyMatch(text -> text.contains(email) && !text.equals(email)), 20000));
    }
}
