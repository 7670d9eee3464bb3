/*
 * Checks three extra fitness flows against a class-wide backend. The first is a stored coupon code
 * validated in CouponActivity, both when the backend rejects it and when the server cannot be
 * reached. The second is the partner promo's store link. The third is the fitness FAQ page opened
 * from the drawer through CountOnUsActivity. Every test installs AndroidRetrofit, resets the
 * process and logs in a new user through TrainingPlansTest.logInNewUser, so no test depends on
 * another's account.
 */
package com.jaldevel.android.fitness;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.content.CountOnUsActivity;
import com.jaldevel.android.coupon.CouponErrorActivity;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.AndroidRetrofit;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the coupon celebration with a stored dynamic link (the coupon is not valid,
 * so the error screen), the partner promo's store link and the fitness FAQ page.
 */
@RunWith(AppTestRunner.class)
public class FitnessExtrasTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Before
    public void newProcess() throws Exception {
        AndroidRetrofit.install();
        AppDriver.freshProcess();
    }

    @Test
    public void theStoredCouponIsValidatedByTheBackendAndEndsOnTheErrorScreen() throws Exception {
        TrainingPlansTest.logInNewUser(backend.get());
        Repository repository = Injector.provideRepository(RuntimeEnvironment.getApplication());
        // The stored code is what CouponActivity reads as its title and later sends for
        // validation.
        repository.setDynamicLink("VERAO10");

        // As the login and sign-up screens start it (startValidateCoupon).
        Activity coupon = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        assertEquals("VERAO10", ((TextView) coupon.findViewById(R.id.couponTitle)).getText().toString());
        coupon.findViewById(R.id.validateCouponBtn).performClick();
        // A one-element array, because the polling lambda may only capture effectively final
        // locals.
        Intent[] error = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> {
            ShadowActivity.IntentForResult started;
            // Drains every intent the coupon screen started for a result and keeps the one aimed
            // at CouponErrorActivity, so other screens it may start are passed over.
            while ((started = shadowOf(coupon).getNextStartedActivityForResult()) != null) {
                if (CouponErrorActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                    error[0] = started.intent;
                }
            }
            return error[0] != null;
        }, 20000));

        // Back from the error screen: the link is used up and the celebration closes.
        shadowOf(coupon).receiveResult(error[0], Activity.RESULT_CANCELED, null);
        assertEquals("", repository.getDynamicLink());
        assertTrue(coupon.isFinishing());
    }

    @Test
    public void aCouponCheckThatCannotReachTheServerShowsTheNetworkError() throws Exception {
        TrainingPlansTest.logInNewUser(backend.get());
        Injector.provideRepository(RuntimeEnvironment.getApplication()).setDynamicLink("VERAO10");
        Activity coupon = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        // Points the app's base URL at a loopback port only after the coupon screen is up, so that
        // only the validation request fails to connect. Because the system property is JVM-wide,
        // the finally block restores the backend URL for the tests that follow.
        System.setProperty(DSUrl.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        try {
            coupon.findViewById(R.id.validateCouponBtn).performClick();
            String error = coupon.getString(R.string.networking_error);
            assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(coupon.getWindow().getDecorView()).contains(error), 20000));
            // Besides the network error text, the latest dialog must be dismissed once the request
            // has failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty(DSUrl.BASE_URL_PROPERTY, backend.baseUrl());
        }
    }

    @Test
    public void thePartnerPromoOpensTheStoreLink() throws Exception {
        TrainingPlansTest.logInNewUser(backend.get());
        Activity promo = AppDriver.start(TecnoNutriActivity.createIntent(RuntimeEnvironment.getApplication()));
        promo.findViewById(R.id.goto_store_button_activity_tecno_nutri).performClick();
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertEquals("details", store.getData().getHost());
        assertEquals("br.com.tecnonutri.app", store.getData().getQueryParameter("id"));
    }

    @Test
    public void theFitnessFaqOpensItsPageFromTheDrawer() throws Exception {
        TrainingPlansTest.logInNewUser(backend.get());
        // follow goes from the launcher activity to the screen it leads to, which for a logged-in
        // user is MainActivity.
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        main.findViewById(R.id.button_navigation_drawer_fitness_faq).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CountOnUsActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity countOnUs = (FragmentActivity) AppDriver.start(next);

        countOnUs.findViewById(R.id.button_count_on_us_fitness_faq).performClick();
        // Lets the fragment transaction triggered by the click commit before the container is
        // read.
        AppDriver.settle(200);
        Fragment page = countOnUs.getSupportFragmentManager().findFragmentById(R.id.count_on_us_container);
        assertTrue(String.valueOf(page), page instanceof GenericWebViewFragment);
        String url = page.getArguments().getString(GenericWebViewFragment.EXTRA_URL_TO_OPEN);
        Uri faq = Uri.parse(url);
        // The FAQ URL must sit under the backend's web/faq path, with tipo set to the free-FAQ
        // string and email set to the logged-in user's address.
        assertTrue(url, url.startsWith(backend.baseUrl() + "web/faq?"));
        assertEquals(countOnUs.getString(R.string.nutri_faq_free), faq.getQueryParameter("tipo"));
        assertEquals(DSApplication.getProfile().getUser().getEmail(), faq.getQueryParameter("email"));
    }
}
