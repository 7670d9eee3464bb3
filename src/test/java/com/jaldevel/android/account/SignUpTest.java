/*
 * Each test opens the login screen from a fresh process with a new e-mail, walks the sign-up form
 * and then the evaluation step, and checks what the app stores and what the backend has
 * registered. The form is filled in a fixed order: the e-mail first, since the sign-up fields only
 * show once the server has answered for it, then password, name, birthday and sex.
 * fillTheEvaluation clears all three fields before typing so one case's values don't join the
 * next, and ticks the terms only when unticked, since a click on a ticked box would untick it.
 */
package com.jaldevel.android.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.data.User;
import com.jaldevel.android.fitness.TecnoNutriActivity;
import com.jaldevel.android.login.LoginActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.widget.BirthdayDatePickerDialogFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: sign up from the login screen. An unknown e-mail opens the sign-up form, the evaluation
 * step checks its rules, the backend stores the account, and the app logs in with it.
 */
@RunWith(AppTestRunner.class)
public class SignUpTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    /**
     * Static, so it counts across the class's tests; the backend is a class rule shared by all of
     * them, and a reused e-mail would already be registered.
     */
    private static int users;

    private String email;
    private LoginActivity login;

    @Before
    public void openTheLoginScreen() throws Exception {
        AppDriver.freshProcess();
        email = "nova" + (++users) + "@example.com";
        Activity first = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertTrue(first instanceof LoginActivity);
        login = (LoginActivity) first;
    }

    @Test
    public void signUpStoresTheAccountAndLogsIn() throws Exception {
        fillTheSignUpForm();
        login.findViewById(R.id.button_login_form_submit).performClick();
        AppDriver.settle(200);

        // The evaluation step; a weight under the BMI rule (1,75 m: 18.5 x 1.75² = 56.7 kg) is
        // refused with the code's message and nothing reaches the server.
        fillTheEvaluation("50", "175", "45");
        login.findViewById(R.id.btn_login_confirm).performClick();
        AppDriver.settle(200);
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        assertTrue(AppDriver.visibleTexts(refused.getWindow().getDecorView())
                .contains(login.getString(R.string.evaluation_weightless_error)));
        refused.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.settle(300);
        // The refused attempt must not have registered anything; the valid attempt below reuses
        // the same e-mail.
        assertFalse(AppDriver.isRegistered(backend.baseUrl(), email));

        // The comma is the decimal separator here; "82,5" is checked below as 82.5.
        fillTheEvaluation("82,5", "175", "68");
        login.findViewById(R.id.btn_login_confirm).performClick();
        assertTrue("sign-up did not finish", AppDriver.waitFor(login::isFinishing, 20000));

        // The server stored the account as typed, and the app is logged in with it.
        assertTrue(AppDriver.isRegistered(backend.baseUrl(), email));
        assertNotNull(DSApplication.getStorageManager().getToken());
        User user = DSApplication.getProfile().getUser();
        assertEquals(email, user.getEmail());
        assertEquals("Ana Souza", user.getName());
        assertEquals(82.5f, user.getInitialWeighing(), 0.01f);
        // The "175" typed into the height field becomes 1,75 m through its mask, so the stored
        // height is 1.75.
        assertEquals(1.75f, user.getHeight(), 0.001f);
        assertEquals(68f, user.getGoalWeighing(), 0.01f);
        // The birthday was picked as (1990, 2, 5) with a 0-based month, i.e. 5 March 1990.
        assertEquals("05/03/1990", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(user.getBirthday()));

        // After the evaluation the code shows the onboarding subscription screen.
        Activity next = AppDriver.follow(login);
        assertTrue(next.getClass().getName(), next instanceof PlanChoiceWebViewActivity);
    }

    @Test
    public void anEmailRegisteredMeanwhileLogsInWithTheTypedPassword() throws Exception {
        fillTheSignUpForm();
        login.findViewById(R.id.button_login_form_submit).performClick();
        AppDriver.settle(200);
        // Between the e-mail check and the registration the account comes into being: the server
        // refuses the registration (500) and the code signs in with what was typed.
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo42", "Ana"));
        // Valid values, so the app goes on to register; the server's refusal is what sends it to
        // sign in.
        fillTheEvaluation("82", "175", "70");
        login.findViewById(R.id.btn_login_confirm).performClick();

        assertTrue("login did not finish", AppDriver.waitFor(login::isFinishing, 20000));
        assertEquals(email, DSApplication.getProfile().getUser().getEmail());
        // The name is the one given at registration, "Ana", not the typed "Ana Souza", which shows
        // the existing account is the one signed in.
        assertEquals("Ana", DSApplication.getProfile().getUser().getName());
    }

    @Test
    public void evaluationRulesRefuseBeforeAnyRequest() throws Exception {
        fillTheSignUpForm();
        login.findViewById(R.id.button_login_form_submit).performClick();
        AppDriver.settle(200);

        // The height field masks the digits as metres; the weight field keeps one decimal.
        EditText height = login.findViewById(R.id.txt_login_height);
        AppDriver.type(height, "175");
        // Each digit is taken as part of a metre value: "175" reads "1,75".
        assertEquals("1,75", height.getText().toString());
        EditText weight = login.findViewById(R.id.txt_login_initial_weight);
        AppDriver.type(weight, "80.55");
        // Only one decimal is kept, so the second "5" of "80.55" is dropped.
        assertEquals("80,5", weight.getText().toString());

        // Terms first.
        AppDriver.type(login.findViewById(R.id.txt_login_goal_weight), "70");
        // The terms box is still unticked because fillTheEvaluation has not run yet, so the terms
        // message is the first refusal.
        login.findViewById(R.id.btn_login_confirm).performClick();
        assertShown(login.getString(R.string.must_agree_with_terms_to_proceed));

        // Weight range 40-300.
        fillTheEvaluation("39", "175", "70");
        login.findViewById(R.id.btn_login_confirm).performClick();
        // 39 is under the 40 lower bound, so the error is set on the weight field instead of a
        // dialog.
        assertEquals(login.getString(R.string.evaluation_inicial_weight_error), String.valueOf(weight.getError()));

        // A goal under the BMI rule.
        fillTheEvaluation("80", "175", "50");
        // The goal floor is 18.5 × 1.75² = 56.7 kg; 50 is below it, so a dialog refuses it.
        login.findViewById(R.id.btn_login_confirm).performClick();
        AppDriver.settle(200);
        Dialog goal = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleTexts(goal.getWindow().getDecorView())
                .contains(login.getString(R.string.evaluation_goal_weightless_error)));
        goal.dismiss();

        // A goal that is no loss sends the user to the fitness screen.
        fillTheEvaluation("80", "175", "85");
        login.findViewById(R.id.btn_login_confirm).performClick();
        assertEquals(TecnoNutriActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        AppDriver.settle(500);
        // After the settle, none of the refused cases may have reached the server or left a token.
        assertFalse(AppDriver.isRegistered(backend.baseUrl(), email));
        assertNull(DSApplication.getStorageManager().getToken());
    }

    private void fillTheSignUpForm() {
        login.findViewById(R.id.btn_login_email).performClick();
        AppDriver.settle(200);
        AppDriver.type(login.findViewById(R.id.edit_login_form_email), email);
        // An unknown e-mail gets the sign-up form: name and birthday are asked, and no "forgot
        // password".
        View forgot = login.findViewById(R.id.lbl_login_form_forgot_password);
        // An unknown e-mail hides the "forgot password" label (INVISIBLE), which marks the sign-up
        // form; the sign-in form instead shows it.
        assertTrue("no sign-up form", AppDriver.waitFor(() -> forgot.getVisibility() == View.INVISIBLE, 20000));
        assertTrue(login.findViewById(R.id.container_login_form_name).isShown());
        assertTrue(login.findViewById(R.id.container_login_form_birthday).isShown());

        AppDriver.type(login.findViewById(R.id.edit_login_form_password), "segredo42");
        AppDriver.type(login.findViewById(R.id.edit_login_form_name), "Ana Souza");
        // Month 2 is March in the 0-based picker.
        pickTheBirthday(1990, 2, 5);
        login.findViewById(R.id.radio_login_form_female).performClick();
    }

    /** Taps the birthday field and picks the date in the picker it opens (month 0-based). */
    private void pickTheBirthday(int year, int month, int day) {
        EditText birthday = login.findViewById(R.id.edit_login_form_birthday);
        long now = SystemClock.uptimeMillis();
        // The field is tapped with a down and an up touch event rather than performClick; the
        // picker fragment is then looked up by its TAG.
        birthday.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        birthday.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.settle(200);
        DialogFragment picker = (DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(BirthdayDatePickerDialogFragment.TAG);
        assertNotNull("no birthday picker", picker);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);
        // For (1990, 2, 5) the field must read "05/03/1990": day and 1-based month padded to two
        // digits.
        assertEquals(String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year), birthday.getText().toString());
    }

    private void fillTheEvaluation(String weight, String height, String goal) {
        for (int id : new int[]{R.id.txt_login_initial_weight, R.id.txt_login_height, R.id.txt_login_goal_weight}) {
            ((EditText) login.findViewById(id)).setText("");
        }
        AppDriver.type(login.findViewById(R.id.txt_login_initial_weight), weight);
        AppDriver.type(login.findViewById(R.id.txt_login_height), height);
        AppDriver.type(login.findViewById(R.id.txt_login_goal_weight), goal);
        TextView terms = login.findViewById(R.id.chk_login_terms);
        // Clicking only when unticked keeps the box ticked on the second and later calls in a
        // test.
        if (!((android.widget.CheckBox) terms).isChecked()) {
            terms.performClick();
        }
    }

    private void assertShown(String text) {
        // Polls the visible texts for up to 5 s, since the message may appear after the click
        // returns.
        assertTrue("not shown: " + text, AppDriver.waitFor(
                () -> AppDriver.visibleTexts(login.getWindow().getDecorView()).contains(text), 5000));
    }
}
