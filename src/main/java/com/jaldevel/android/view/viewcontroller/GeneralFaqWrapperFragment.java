/*
 * Shows the FAQ page for the signed-in user by putting a GenericWebViewFragment into the home
 * container. The page URL carries the user's plan type, name, email, a device summary and the app
 * version. The URL, the fragment replacement and the access tracking happen only on first
 * creation. After recreation, the fragment manager restores the web view fragment that is already
 * there. onResume logs a screen view each time the fragment returns to the foreground.
 */
package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.FragmentUtils;

public class GeneralFaqWrapperFragment extends BaseFragment implements IdentifiableFragment {
    public static final String TAG = "general_faq_wrapper_fragment";

    public static GeneralFaqWrapperFragment newInstance() {
        return new GeneralFaqWrapperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_frequently_questions));

        // A saved state means the web view fragment already exists and is restored, so replacing
        // it again would reload the page and count the access twice.
        if (savedInstanceState == null) {
            // Non-premium users get this value; a premium user switches it to "central".
            String userType = "mobilegratuito";
            if (DSApplication.getProfile().getUser().isPremium()) {
                userType = "central";
            }

            String url = DSUrl.getNutritionalFaqUrl(
                    userType,
                    DSApplication.getProfile().getUser().getName(),
                    DSApplication.getProfile().getUser().getEmail(),
                    DeviceUtils.getDeviceResumeFormatted(),
                    DeviceUtils.getAppVersion(getActivity()));

            GenericWebViewFragment genericWebViewFragment = GenericWebViewFragment.newInstance(url);
            // The web view takes the place of whatever is in frame_home_container and is tagged
            // with this wrapper's TAG.
            FragmentUtils.replaceFragment(getFragmentManager(), genericWebViewFragment, R.id.frame_home_container, false, TAG);
            // mTrackingManager is not declared here and comes from BaseFragment. It records a
            // general FAQ access opened from the drawer.
            mTrackingManager.doFaqAccessTracking(R.string.faq_access_type_general_track_value, R.string.faq_access_origin_drawer_track_value);
        }

        // The wrapper's own view comes from BaseFragment; the page lives in the replaced
        // container.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from another screen logs another view.
        String screen = getActivity().getString(R.string.track_value_screen_faq_subscription);
        FirebaseTracker.logContentView(getActivity(), screen);
        GoogleAnalyticsManager.logPageView(screen);
        super.onResume();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
