/*
 * Tests how the app's subscription flows choose the screen each step opens. Before each test a new
 * user logs in, home is reached from the launcher, and activity starts recorded so far are
 * cleared. Each test then reads the next started Intent from Robolectric's shadow. The first test
 * drives flow1 through the real plan screen into the card payment. The second builds a
 * RemoteConfig by hand, mapping one-letter flow names to step lists, and drives a
 * SubscriptionFlowPresenter made from it. next() turns the intent that a step started into its
 * class, or null when nothing started.
 */
package com.jaldevel.android.subscription;

import android.content.Intent;
import android.widget.TextView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.settings.SettingsTest;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import static com.jaldevel.android.settings.SettingsTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the subscription flow the locked screens and the diary's cards start from home (the
 * native plan screen, then the card payment), and the steps a flow of the remote config names.
 */
@RunWith(AppTestRunner.class)
public class SubscriptionFlowTest {

    /**
     * The same server rule as SettingsTest's.
     */
    @ClassRule
    public static final BackendRule backend = SettingsTest.backend;

    private MainActivity main;

    @Before
    public void home() throws Exception {
        String email = SettingsTest.newUser("fluxo", "Ines");
        AppDriver.logIn(email, PASSWORD);
        main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        // Drops the launch's recorded starts, so getNextStartedActivity in the tests returns only
        // what the flow starts.
        SettingsTest.forgetStartedActivities();
    }

    @Test
    public void theNativePlanScreenShowsTheServersPlanAndItsButtonLeadsToThePayment() throws Exception {
        // flow1 of the remote config: plans, then card.
        main.startSubscriptionFlow("diario-assine", "flow1", "appdroid-diario-assine-inapp-freetrial");
        // The activity that home started for the flow's first step.
        PlanChoiceActivity plans = (PlanChoiceActivity) SettingsTest.opened(main);
        AppDriver.settle(300);
        String shown = String.valueOf(SubscriptionTest.texts(plans.getWindow().getDecorView()));
        // The pt-BR locale makes the decimal mark a comma, so a price of 29.9 becomes "29,90",
        // which is the form looked for among the screen's texts.
        String price = String.format(new Locale("pt", "BR"), "%.2f",
                DSApplication.getStorageManager().getSubscriptionPlan().getPricePerInstallment());
        assertTrue(shown, shown.contains(price));
        // After the trial, the renewal price per period: the six-month plan's 180 days are 6 months.
        assertTrue(shown, shown.contains(plans.getString(R.string.plan_price_per_duration_format,
                NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(149.94), plans.getString(R.string.plan_duration_6months))));

        // Cleared again so that the next started intent is the one from the button's click.
        SettingsTest.forgetStartedActivities();
        plans.findViewById(R.id.plan_choice_first_button).performClick();
        Intent payment = shadowOf(plans).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment screen receives the name of the flow it belongs to.
        assertEquals("flow1", payment.getStringExtra("FLOW"));
    }

    @Test
    public void eachStepTheRemoteConfigNamesOpensItsScreen() {
        // Flow "f" has two steps, so the test can also continue from the plan screen to the step
        // after it.
        HashMap<String, String[]> flows = new HashMap<>();
        flows.put("a", new String[]{"planos"});
        flows.put("b", new String[]{"planos-webview"});
        flows.put("c", new String[]{"meio-pagamento"});
        flows.put("d", new String[]{"cartao"});
        flows.put("e", new String[]{"inapp"});
        flows.put("f", new String[]{"planos", "inapp"});
        RemoteConfig config = new RemoteConfig();
        config.setFlows(flows);
        // Built with the hand-made config instead of the app's own, using the home activity and
        // its current plan and user.
        SubscriptionFlowPresenter flow = new SubscriptionFlowPresenter(config, new EcommerceTracker(main, main), main,
                main.getPlan(), main.getProfileUser());

        // Each next() call starts one step and takes its intent off the queue, so every assertion
        // sees only its own start.
        assertEquals(PlanChoiceActivity.class, next(flow, "a"));
        assertEquals(PlanChoiceWebViewActivity.class, next(flow, "b"));
        assertEquals(PaymentMethodActivity.class, next(flow, "c"));
        assertEquals(PaymentActivity.class, next(flow, "d"));

        // In-app purchase: the billing service is not there.
        assertNull(next(flow, "e"));
        // The in-app step starts nothing and shows a dialog instead.
        assertTrue(SubscriptionTest.dialogSays(main.getString(R.string.inapp_subscription_method_unavailable)));
        // Closed so the next dialogSays call cannot match this dialog while it is still showing.
        SubscriptionTest.latestDialogDismissed();

        // From the plan screen, the step after it; past the last step, the card.
        flow.startActivity("teste", "f", "appdroid-x", PlanChoiceFragment.TAG, 12);
        // In flow "f" the step after the plans is in-app, so the same dialog shows again.
        assertTrue(SubscriptionTest.dialogSays(main.getString(R.string.inapp_subscription_method_unavailable)));
        // Flow "a" has no step after the plans, so the card payment opens with the plan id that
        // was passed in.
        flow.startActivity("teste", "a", "appdroid-x", PlanChoiceFragment.TAG, 12);
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), card.getComponent().getClassName());
        // The id is read as a Serializable and compared to 12 boxed as an Integer.
        assertEquals(12, card.getSerializableExtra(PaymentActivity.PLAN_ID));
    }

    private Class<?> next(SubscriptionFlowPresenter flow, String name) {
        // This call takes no starting screen, so the flow begins at its first step.
        flow.startActivity("teste", name, "appdroid-x", null);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Null when the step opened no activity, as in the in-app case.
        if (started == null) {
            return null;
        }
        try {
            return Class.forName(started.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Thrown as an AssertionError so that JUnit reports a failure.
            throw new AssertionError(e);
        }
    }
}
