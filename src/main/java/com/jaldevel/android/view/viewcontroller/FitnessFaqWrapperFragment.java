/*
 * Opens the fitness FAQ as a web page inside a container chosen by the caller, personalised with
 * the user's plan, name, email, device summary and app version. newInstance stores the container
 * id and a back-stack flag in the arguments. On first creation, onCreate reads both to place a
 * GenericWebViewFragment and to record where the FAQ was opened from. Each resume logs a page view
 * to Firebase and Google Analytics.
 */
package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.FragmentUtils;

public class FitnessFaqWrapperFragment extends BaseFragment implements IdentifiableFragment {
    public static final String TAG = "fitness_faq_wrapper_fragment";

    /**
     * Argument and saved-state key for the view id of the container that receives the web page.
     */
    public static String CONTAINER_ID = "CONTAINER_ID";
    /**
     * Argument key for whether the web view fragment's transaction joins the back stack.
     */
    public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

    public static FitnessFaqWrapperFragment newInstance(int containerId, boolean addToBackStackTrace) {
        Bundle bundle = new Bundle();
        bundle.putInt(CONTAINER_ID, containerId);
        bundle.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);
        FitnessFaqWrapperFragment fitnessFaqWrapperFragment = new FitnessFaqWrapperFragment();
        fitnessFaqWrapperFragment.setArguments(bundle);
        return fitnessFaqWrapperFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole setup runs only on first creation. On recreation the restored web view
        // fragment is reused and the access is not tracked again.
        if (savedInstanceState == null) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.getSupportActionBar().setTitle(getString(R.string.navigation_drawer_fitness_faq));
            // The plan value sent in the URL defaults to the free value and switches to personal
            // only for premium users.
            String userType = "mobilegratuito";
            if (DSApplication.getProfile().getUser().isPremium()){
                userType="personal";
            }
            String url = DSUrl.getNutritionalFaqUrl(userType, DSApplication.getProfile().getUser().getName(),
                    DSApplication.getProfile().getUser().getEmail(),
                    DeviceUtils.getDeviceResumeFormatted(), DeviceUtils.getAppVersion(getActivity()));
            GenericWebViewFragment genericWebViewFragment = GenericWebViewFragment.newInstance(url);
            // The container and the back-stack choice both come from the caller.
            // CountOnUsActivity, for example, passes count_on_us_container with true.
            FragmentUtils.replaceFragment(getFragmentManager(), genericWebViewFragment, getArguments().getInt(CONTAINER_ID),
                    getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);

            trackFitnessFaqAccessByOrigin(getArguments().getInt(CONTAINER_ID));
        }
    }

    @Override
    public void onResume() {
        //Analytics --------------------------------
        final String screen = getActivity().getString(R.string.track_value_screen_faq_fitness);
        FirebaseTracker.logContentView(getActivity(), screen);

        GoogleAnalyticsManager.logPageView(screen);
        //Fim analytics --------------------------------

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the container id from the arguments into the saved state under the same key.
        outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Maps the container to an access origin for the FAQ event: frame_home_container counts as the
     * drawer and count_on_us_container as the diary. Any other id logs nothing.
     */
    private void trackFitnessFaqAccessByOrigin(int containerId) {
        if (containerId == R.id.frame_home_container) {
            mTrackingManager.doFaqAccessTracking(R.string.faq_access_type_fitness_track_value, R.string.faq_access_origin_drawer_track_value);
        }
        else if (containerId == R.id.count_on_us_container) {
            mTrackingManager.doFaqAccessTracking(R.string.faq_access_type_fitness_track_value, R.string.faq_access_origin_diary_track_value);
        }
    }
}
