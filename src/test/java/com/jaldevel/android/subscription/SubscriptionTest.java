/*
 * Tests the web plan list that a free user reaches after login, and the card payment it leads to.
 * @Before logs in, finds the plan fragment, its WebView and the WebViewClient that Robolectric
 * recorded. Instead of loading real pages, the tests call the client's callbacks with chosen URLs.
 * openPayment goes from a plan link to PaymentActivity and waits for its plan. card() fills in the
 * payment form and submits it. The package-level helpers texts, dialogSays and
 * latestDialogDismissed are also used by the other subscription tests. PaidAccounts changes the
 * server's state to reach the branch for an account that is already paid.
 */
package com.jaldevel.android.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.settings.SettingsTest;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.PaidAccounts;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.jaldevel.android.settings.SettingsTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the web plan list a free user gets after login, its links, and the card payment it leads
 * to. Every payment ends unpaid: the server refuses the card.
 */
@RunWith(AppTestRunner.class)
public class SubscriptionTest {

    @ClassRule
    public static final BackendRule backend = SettingsTest.backend;

    private String email;
    private String base;
    private PlanChoiceWebViewActivity web;
    private PlanChoiceWebViewFragment plans;
    private WebView page;
    /**
     * Its callbacks act as the page: the tests call them directly to stand for page loads and link
     * taps.
     */
    private WebViewClient site;

    @Before
    public void logInToThePlanList() throws Exception {
        email = SettingsTest.newUser("assina", "Vera");
        base = backend.baseUrl();
        // The cast holds only if login of a free user ends on the web plan activity.
        web = (PlanChoiceWebViewActivity) AppDriver.logIn(email, PASSWORD);
        // Keeps the last matching fragment, and the assertion fails if there is none.
        for (Fragment fragment : web.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlanChoiceWebViewFragment) {
                plans = (PlanChoiceWebViewFragment) fragment;
            }
        }
        assertNotNull(plans);
        page = plans.getView().findViewById(R.id.webview_generic);
        site = shadowOf(page).getWebViewClient();
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** The link of the site's plan button: the plan id in base 64. */
    private String planLink(int planId) {
        // NO_WRAP keeps Base64's line break out of the query value.
        return base + "avaliacao/programa?p=" + Base64.encodeToString(String.valueOf(planId).getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void thePlanListPageLoadsAndItsLinksLeadOn() throws Exception {
        // Only the prefix and the suffix are checked, so the device value between them can be
        // anything.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base + "web/assinatura/cadastro?fluxo=appdroid-onapp-inapp-vip4470&afiliado=120&link=12857&usuario="
                + encode(DSApplication.getProfile().getUser().getUserIdEncrypted()) + "&dispositivo="));
        assertTrue(url, url.endsWith("&gratuito=true"));

        // A page of another flow: the plan of that flow is downloaded.
        site.onPageStarted(page, base + "web/assinatura?fluxo=appdroid-onapp-inapp-freetrial", null);
        // The plan is downloaded in the background, so it is polled for up to 20 s.
        assertTrue("no plan", AppDriver.waitFor(() -> plans.getPlan() != null, 20000));
        assertEquals(13, plans.getPlan().getPlanId());

        // The plan button leads to the card payment of that plan.
        assertTrue(site.shouldOverrideUrlLoading(page, planLink(12)));
        Intent payment = shadowOf(web).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(12, payment.getSerializableExtra(PaymentActivity.PLAN_ID));

        // The thank-you page goes home reloading the user; a blank page goes home.
        site.onPageFinished(page, "https://www2.subscriptions.example/avaliacao/obrigado");
        // The thank-you page opens home with the flag that asks for the user data to be reloaded.
        Intent thanks = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), thanks.getComponent().getClassName());
        assertTrue(thanks.getBooleanExtra("key_force_reload_user_data", false));
        // The plan list closes behind the home screen.
        assertTrue(web.isFinishing());
        site.onPageFinished(page, "about:blank");
        Intent blank = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), blank.getComponent().getClassName());
        // A blank page also goes home, but without the reload flag.
        assertFalse(blank.getBooleanExtra("key_force_reload_user_data", false));
    }

    /** The plan button of the page, before any plan was downloaded: the card payment opens. */
    private PaymentActivity openPayment(int planId) throws Exception {
        // Clears earlier starts so that the wait below sees only the payment screen.
        SettingsTest.forgetStartedActivities();
        assertTrue(site.shouldOverrideUrlLoading(page, planLink(planId)));
        // The page follows another link before the plan arrives: the tapped plan is still paid.
        assertFalse(site.shouldOverrideUrlLoading(page, base + "web/assinatura/duvidas"));
        // Polled because the payment screen may start only after the background work has run.
        assertTrue("no payment screen", AppDriver.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null, 20000));
        PaymentActivity payment = (PaymentActivity) AppDriver.follow(web);
        // The id check proves that the tapped plan was loaded, not one downloaded for some other
        // link.
        assertTrue("plan not loaded", AppDriver.waitFor(
                () -> payment.getPlan() != null && payment.getPlan().getPlanId() == planId, 20000));
        return payment;
    }

    /**
     * The last field is filled with a fixed value. The 100 ms settle lets errors and dialogs
     * appear before the asserts run.
     */
    private static void card(PaymentActivity payment, String number, String expiry, String code) {
        ((EditText) payment.findViewById(R.id.txt_payment_creditcard_number)).setText(number);
        ((EditText) payment.findViewById(R.id.txt_payment_month_year)).setText(expiry);
        ((EditText) payment.findViewById(R.id.txt_payment_cvv)).setText(code);
        ((EditText) payment.findViewById(R.id.txt_payment_cpf)).setText("52998224725");
        payment.findViewById(R.id.btn_payment_submit).performClick();
        AppDriver.settle(100);
    }

    private static CharSequence error(Activity activity, int field) {
        // Null when the field has no error set.
        return ((EditText) activity.findViewById(field)).getError();
    }

    /** Every text of a dialog (or view), shown or not. */
    static List<String> texts(View view) {
        // Walks the tree depth-first with the parent before its children. Button and EditText are
        // TextViews, so their texts count too. For a layout holding a title and a button, the
        // result is [title, button text].
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void latestDialogDismissed() {
        // Settles so the dismissal has taken effect before the next dialog check.
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.settle(100);
    }

    static boolean dialogSays(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False when there is no dialog or it is hidden. contains on the list needs one text equal
        // to the whole message, not just a part of it.
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message);
    }

    @Test
    public void badCardsAreRefusedOnTheScreenAndAGoodOneByTheServer() throws Exception {
        PaymentActivity payment = openPayment(13);
        // The six-month plan: renewal 180 days from today, then every six months.
        Calendar renewal = Calendar.getInstance();
        // The expected end date, formatted as day, month and year in the same way the screen shows
        // it.
        renewal.add(Calendar.DATE, 180);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(renewal.getTime()),
                ((TextView) payment.findViewById(R.id.activity_payment_lbl_duration_end)).getText().toString());
        String renews = ((TextView) payment.findViewById(R.id.activity_payment_txt_renewal)).getText().toString();
        assertTrue(renews, renews.contains(payment.getString(R.string.plan_renew_every_6months)));

        // The number differs in its last digit from the one accepted below, the month is 13, and
        // the code has two digits, so each field gets its error.
        card(payment, "4111 1111 1111 1112", "13/30", "12");
        assertEquals(payment.getString(R.string.payment_activity_creditcard_invalid_error), error(payment, R.id.txt_payment_creditcard_number));
        assertEquals(payment.getString(R.string.payment_activity_invalid_date_error), error(payment, R.id.txt_payment_month_year));
        assertEquals(payment.getString(R.string.payment_activity_cvv_invalid_error), error(payment, R.id.txt_payment_cvv));

        // An expired card; a Visa code has three digits.
        card(payment, "4111 1111 1111 1111", "01/20", "1234");
        assertEquals(payment.getString(R.string.payment_activity_invalid_date_error), error(payment, R.id.txt_payment_month_year));
        assertEquals(payment.getString(R.string.payment_activity_cvv_invalid_error), error(payment, R.id.txt_payment_cvv));

        // Every field is valid, so the refusal can come only from the server, and it shows in a
        // dialog that is polled for.
        card(payment, "4111 1111 1111 1111", "12/30", "123");
        String refused = payment.getString(R.string.payment_activity_reproved_payment_error);
        assertTrue("no refusal shown", AppDriver.waitFor(() -> dialogSays(refused), 20000));
        // A refused payment leaves the account free.
        assertTrue(DSApplication.getProfile().getUser().isFree());

        // Google Play is the other way to pay: the billing service is not there.
        payment.findViewById(R.id.pay_with_googleplay_payment_button).performClick();
        assertTrue(dialogSays(payment.getString(R.string.inapp_subscription_method_unavailable)));
    }

    @Test
    public void anAccountAlreadyPaidGetsTheFeedbackScreenWithThatStatus() throws Exception {
        // The server marks the account as paid before the payment is opened.
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        PaymentActivity payment = openPayment(12);
        SettingsTest.forgetStartedActivities();
        card(payment, "5555 5555 5555 4444", "12/30", "123");

        assertTrue("no next screens", AppDriver.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null, 20000));
        // The feedback screen's intent comes first and is kept. The next one, to home, is checked
        // right away.
        Intent shown = shadowOf(payment).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        // The kept intent is started so its screen can be inspected.
        Activity feedback = AppDriver.start(shown);
        assertTrue(feedback instanceof SignupFeedbackActivity);
        assertEquals(feedback.getString(R.string.signup_feedback_already_active_title),
                ((TextView) feedback.findViewById(R.id.signup_feedback_title)).getText().toString());
        // After the payment the profile reports a premium user.
        assertTrue(DSApplication.getProfile().getUser().isPremium());
    }
}
