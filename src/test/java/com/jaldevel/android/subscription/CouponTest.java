/*
 * Applies coupons from the settings screen and checks the result screens. Before each test a new
 * user opens settings, checks that the apply-coupon row is shown, taps it and keeps the coupon
 * activity. apply() types a code, taps apply, waits up to 20 s for an activity to be started and
 * moves to it. On error the coupon screen stays open for a retry. On success it finishes and the
 * profile is polled until it is no longer free. Coupons.makeValid changes the server's state
 * directly.
 */
package com.jaldevel.android.subscription;

import android.app.Activity;
import android.widget.EditText;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.coupon.ApplyCouponActivity;
import com.jaldevel.android.coupon.CouponErrorActivity;
import com.jaldevel.android.coupon.CouponSuccessActivity;
import com.jaldevel.android.settings.SettingsFragment;
import com.jaldevel.android.settings.SettingsTest;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.Coupons;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.jaldevel.android.settings.SettingsTest.PASSWORD;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a free user applies a coupon from settings. The server's coupons are never usable, so the
 * error screen shows; a coupon made usable by test code leads to the success screen and a paid
 * account.
 */
@RunWith(AppTestRunner.class)
public class CouponTest {

    @ClassRule
    public static final BackendRule backend = SettingsTest.backend;

    private ApplyCouponActivity applyCoupon;

    @Before
    public void openTheCouponScreen() throws Exception {
        String email = SettingsTest.newUser("cupom", "Rita");
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        // The row is tapped only after this check, because performClick would also fire on a view
        // that is not shown.
        assertTrue(settings.getView().findViewById(R.id.vgrp_apply_coupon).isShown());
        settings.getView().findViewById(R.id.vgrp_apply_coupon).performClick();
        // The activity that the settings tap started.
        applyCoupon = (ApplyCouponActivity) SettingsTest.opened(settings.getActivity());
    }

    private Activity apply(String code) throws Exception {
        AppDriver.type((EditText) applyCoupon.findViewById(R.id.edt_coupon), code);
        // Clears intents that were started earlier, so the peek below ends only on the start that
        // this tap causes.
        SettingsTest.forgetStartedActivities();
        applyCoupon.findViewById(R.id.btn_apply_coupon).performClick();
        // peek leaves the intent in the queue, so follow() can still move to it.
        assertTrue("no answer", AppDriver.waitFor(() -> shadowOf(applyCoupon).peekNextStartedActivity() != null, 20000));
        return AppDriver.follow(applyCoupon);
    }

    @Test
    public void aCouponTheServerDoesNotAcceptShowsTheErrorScreen() throws Exception {
        Activity shown = apply("BEMVINDO");
        assertTrue(shown.getClass().getName(), shown instanceof CouponErrorActivity);
        assertFalse(applyCoupon.isFinishing());
        // A refused coupon leaves the account free.
        assertTrue(DSApplication.getProfile().getUser().isFree());

        // Retry goes back to the coupon screen; an unknown code is not valid either.
        shown.findViewById(R.id.btn_retry).performClick();
        // Retry finishes only the error screen, so the coupon screen is the one in front again.
        assertTrue(shown.isFinishing());
        ((EditText) applyCoupon.findViewById(R.id.edt_coupon)).setText("");
        // The field was emptied above, so only the new code is in it.
        assertTrue(apply("NAOEXISTE") instanceof CouponErrorActivity);
    }

    @Test
    public void aUsableCouponShowsTheSuccessScreenAndThePaidProfile() throws Exception {
        // Makes the code usable on the server before the app sends it.
        Coupons.makeValid(backend.get(), "PRESENTE", 12);
        // The code is made valid in upper case but typed in lower case, so this passes only if the
        // code is matched regardless of case somewhere between the field and the server.
        Activity shown = apply("presente");
        assertTrue(shown.getClass().getName(), shown instanceof CouponSuccessActivity);
        // Unlike the error path, success closes the coupon screen.
        assertTrue(applyCoupon.isFinishing());
        // The profile is reloaded in the background, so it is polled for up to 20 s.
        assertTrue("profile not reloaded", AppDriver.waitFor(
                () -> !DSApplication.getProfile().getUser().isFree(), 20000));
    }
}
