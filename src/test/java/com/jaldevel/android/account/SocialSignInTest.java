/*
 * Each test opens the login screen from a fresh process, starts a social sign-in, and answers the
 * provider's screen by handing a result intent to the activity through the Robolectric shadow; it
 * then checks what the app did and asks the backend's token endpoint about the identity.
 * tokenStatus sends a Social or Basic Authorization header to the token issuer and returns the
 * HTTP status, so a 401 before and a 200 after show that the app associated the identity. The
 * static counter keeps e-mails and network ids unique per test, since the backend is shared by the
 * whole class. answerTwitter and pickTheBirthday must run after the click that opens the screen
 * they answer.
 */
package com.jaldevel.android.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.login.LoginActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.widget.BirthdayDatePickerDialogFragment;
import com.jaldevel.backend.PaidAccounts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: sign in with a social network from the login screen. The sign-in services can't be
 * reached: the test plays their screens and hands the identity back as they would; what the app
 * does with it (Social token, association, social sign-up) runs against the backend replacement.
 */
@RunWith(AppTestRunner.class)
public class SocialSignInTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    /**
     * Static, so each test in the class gets its own number and no two tests share an e-mail on
     * the shared backend.
     */
    private static int users;

    private LoginActivity login;
    private int id;

    @Before
    public void openTheLoginScreen() throws Exception {
        AppDriver.freshProcess();
        id = ++users;
        Activity first = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertTrue(first instanceof LoginActivity);
        login = (LoginActivity) first;
    }

    @Test
    public void twitterIdentityOfARegisteredEmailIsAssociatedAndLogsIn() throws Exception {
        String email = "tw" + id + "@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo42", "Rita"));
        // Each Twitter test adds id to a different base (147…, 148…, 149…), so no two tests reuse
        // a Twitter id.
        long twitterId = 1470000000L + id;
        // Before the sign-in the backend does not know this Twitter id, so the Social token is
        // refused.
        assertEquals(401, tokenStatus("Social", String.valueOf(twitterId), "twitter"));

        login.findViewById(R.id.btn_login_twitter).performClick();
        answerTwitter(twitterId, "rita", email);

        assertTrue("login did not finish", AppDriver.waitFor(login::isFinishing, 20000));
        assertEquals(email, DSApplication.getProfile().getUser().getEmail());
        assertNotNull(DSApplication.getStorageManager().getToken());
        // The server keeps the association: the network's identity now signs in.
        assertEquals(200, tokenStatus("Social", String.valueOf(twitterId), "twitter"));
        // An account that is not paid is sent on to the plan choice screen after login.
        assertTrue(AppDriver.follow(login) instanceof PlanChoiceWebViewActivity);
    }

    @Test
    public void twitterIdentityWithoutEmailSignsInThroughTheFormAndOpensTheDiary() throws Exception {
        String email = "twform" + id + "@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo42", "Rita"));
        // The account is made paid; the final check then expects MainActivity, not the plan choice
        // screen, to start next.
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        long twitterId = 1490000000L + id;

        // Twitter hands no e-mail: the form opens and the user signs in with e-mail and password.
        login.findViewById(R.id.btn_login_twitter).performClick();
        // A null e-mail is the case where the network gives none, which makes the app open the
        // e-mail form.
        answerTwitter(twitterId, "rita", null);
        // Waits up to 20 s for the form's e-mail field to exist and be enabled before typing into
        // it.
        assertTrue("no form", AppDriver.waitFor(() -> login.findViewById(R.id.edit_login_form_email) != null
                && login.findViewById(R.id.edit_login_form_email).isEnabled(), 20000));
        AppDriver.type(login.findViewById(R.id.edit_login_form_email), email);
        assertTrue("no sign-in form", AppDriver.waitFor(
                () -> login.findViewById(R.id.container_login_form_password).isShown(), 20000));
        EditText password = login.findViewById(R.id.edit_login_form_password);
        // Cleared first so the typed password is the field's only content.
        password.setText("");
        AppDriver.type(password, "segredo42");
        login.findViewById(R.id.button_login_form_submit).performClick();

        assertTrue("login did not finish", AppDriver.waitFor(login::isFinishing, 20000));
        // The sign-in went through the e-mail form, yet the Twitter id now gets a token: the app
        // associated it as well.
        assertEquals(200, tokenStatus("Social", String.valueOf(twitterId), "twitter"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twitterIdentityOfAnUnknownEmailOpensTheSocialSignUpForm() throws Exception {
        String email = "twnovo" + id + "@example.com";
        long twitterId = 1480000000L + id;

        login.findViewById(R.id.btn_login_twitter).performClick();
        answerTwitter(twitterId, "paulo", email);

        // The sign-up form, with the network's e-mail locked and its name filled in.
        EditText emailField = login.findViewById(R.id.edit_login_form_email);
        // Waits until the e-mail field holds the network's e-mail, which marks the social sign-up
        // form.
        assertTrue("no social sign-up form", AppDriver.waitFor(
                () -> login.findViewById(R.id.edit_login_form_email) != null
                        && ((EditText) login.findViewById(R.id.edit_login_form_email)).getText().toString().equals(email),
                20000));
        // Looked up again after the wait, so the asserts read the view present at that moment.
        emailField = login.findViewById(R.id.edit_login_form_email);
        assertFalse(emailField.isEnabled());
        assertEquals("paulo", ((EditText) login.findViewById(R.id.edit_login_form_name)).getText().toString());
        assertTrue(login.findViewById(R.id.container_login_form_birthday).isShown());

        // Month 6 is July in the 0-based picker: 20 July 1985.
        pickTheBirthday(1985, 6, 20);
        login.findViewById(R.id.radio_login_form_male).performClick();
        login.findViewById(R.id.button_login_form_submit).performClick();
        AppDriver.settle(200);
        AppDriver.type(login.findViewById(R.id.txt_login_initial_weight), "90");
        AppDriver.type(login.findViewById(R.id.txt_login_height), "180");
        AppDriver.type(login.findViewById(R.id.txt_login_goal_weight), "78");
        login.findViewById(R.id.chk_login_terms).performClick();
        login.findViewById(R.id.btn_login_confirm).performClick();

        assertTrue("sign-up did not finish", AppDriver.waitFor(login::isFinishing, 20000));
        assertTrue(AppDriver.isRegistered(backend.baseUrl(), email));
        assertEquals(email, DSApplication.getProfile().getUser().getEmail());
        assertEquals(200, tokenStatus("Social", String.valueOf(twitterId), "twitter"));
        // The public social id is not the account's password.
        assertEquals(401, tokenStatus("Basic", email, String.valueOf(twitterId)));
    }

    @Test
    public void aCancelledTwitterSignInKeepsTheLoginScreenWithTheCodesMessage() throws Exception {
        login.findViewById(R.id.btn_login_twitter).performClick();
        // The Twitter click must have started an activity for result; its intent is used to
        // address the answer.
        ShadowActivity.IntentForResult authorize = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(authorize);
        // A cancelled result with an empty intent stands for the user leaving Twitter's screen.
        shadowOf(login).receiveResult(authorize.intent, Activity.RESULT_CANCELED, new Intent());

        String failed = login.getString(R.string.registration_social_failed);
        assertTrue("no failure shown", AppDriver.waitFor(
                () -> AppDriver.visibleTexts(login.getWindow().getDecorView()).contains(failed), 5000));
        // The screen stays open with its Twitter button, so the user can try again.
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btn_login_twitter).isShown());
    }

    @Test
    public void googleIdentityOfARegisteredEmailIsAssociatedAndLogsIn() throws Exception {
        String email = "gg" + id + "@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo42", "Bia"));
        // With id 5 the Google id is "10985"; it becomes the Social user in tokenStatus below.
        String googleId = "1098" + id;

        login.findViewById(R.id.btn_login_google).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("no Google sign-in started", signIn);

        // What Google's sign-in screen hands back: the account and a success status.
        JSONObject account = new JSONObject()
                .put("id", googleId).put("tokenId", "google-id-token-" + id).put("email", email)
                .put("displayName", "Bia Lima").put("givenName", "Bia").put("familyName", "Lima")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", "obf" + id).put("grantedScopes", new JSONArray());
        // The extras use the keys "googleSignInAccount" and "googleSignInStatus", holding the
        // account built from the JSON and a success status.
        Intent result = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, result);

        assertTrue("login did not finish", AppDriver.waitFor(login::isFinishing, 20000));
        assertEquals(email, DSApplication.getProfile().getUser().getEmail());
        assertEquals(200, tokenStatus("Social", googleId, "google"));
    }

    /** Plays Twitter's authorization screen: it answers with the identity. */
    private void answerTwitter(long userId, String screenName, String email) {
        // Takes the next intent started for result, so it must be called right after the click
        // that starts Twitter's screen.
        ShadowActivity.IntentForResult authorize = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull("no Twitter authorization started", authorize);
        Intent identity = new Intent().putExtra("user_id", userId).putExtra("screen_name", screenName)
                .putExtra("email", email);
        shadowOf(login).receiveResult(authorize.intent, Activity.RESULT_OK, identity);
    }

    /**
     * Same steps as in SignUpTest, but the field's text is not checked afterwards.
     */
    private void pickTheBirthday(int year, int month, int day) {
        EditText birthday = login.findViewById(R.id.edit_login_form_birthday);
        long now = SystemClock.uptimeMillis();
        birthday.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        birthday.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.settle(200);
        DialogFragment picker = (DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(BirthdayDatePickerDialogFragment.TAG);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);
    }

    /** Status of the token issue for "Social b64(id:network)" or "Basic b64(email:password)". */
    private static int tokenStatus(String scheme, String user, String secret) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "tokenissuer/v2/APPNAME")
                .openConnection();
        // The header is the scheme, a space and Base64 of "user:secret"; for Social, twitter id
        // 1470000001 gives Base64 of "1470000001:twitter".
        connection.setRequestProperty("Authorization", scheme + " " + Base64.getEncoder()
                .encodeToString((user + ":" + secret).getBytes(StandardCharsets.UTF_8)));
        // The finally block disconnects even when reading the status throws.
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
