/*
 * Shows a nutritional FAQ web page built for the current user inside a given container, and logs
 * screen and access-origin analytics. newInstance stores the target container id and the
 * back-stack flag as arguments. On a fresh creation, onCreate sets the action bar title and builds
 * the URL from the user's plan, name, email, device summary and app version. It then swaps a
 * GenericWebViewFragment into that container and records where the access came from. onResume logs
 * a page view every time the screen comes back to the foreground.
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

public class NutritionalFaqWrapperFragment extends BaseFragment implements IdentifiableFragment {

	public static final String TAG = "nutritional_faq_wrapper_fragment";
	public static String CONTAINER_ID = "CONTAINER_ID";
	public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

	public static NutritionalFaqWrapperFragment newInstance(int containerID, boolean addToBackStackTrace) {
		Bundle arguments = new Bundle();
		arguments.putInt(CONTAINER_ID, containerID);
		arguments.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);
		NutritionalFaqWrapperFragment fragment = new NutritionalFaqWrapperFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on a fresh creation: after a state restore the fragment manager brings back the web
		// view itself, so replacing and tracking again would add a second page and a duplicate
		// access event.
		if (savedInstanceState == null) {
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutricional_faq));

			// Premium users get the plan value "nutricional" and everyone else gets
			// "mobilegratuito"; the chosen string is passed into the URL unchanged.
			String planType = DSApplication.getProfile().getUser().isPremium() ? "nutricional" : "mobilegratuito";
			String url = DSUrl.getNutritionalFaqUrl(planType,
					DSApplication.getProfile().getUser().getName(),
					DSApplication.getProfile().getUser().getEmail(),
					DeviceUtils.getDeviceResumeFormatted(),
					DeviceUtils.getAppVersion(getActivity()));
			GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(url);
			// Reads both arguments, so the fragment must be built through newInstance. The web
			// view lands in the container the caller chose, and the back-stack flag decides
			// whether Back returns to the previous content.
			FragmentUtils.replaceFragment(getFragmentManager(), fragment, getArguments().getInt(CONTAINER_ID), getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);
			this.trackNutritionalFaqAccessByOrigin(getArguments().getInt(CONTAINER_ID));
		}
	}

	@Override
	public void onResume() {
		// The same label goes to Google Analytics and Firebase, so both report this screen under
		// one name.
		String gaLabelForFragment = getActivity().getString(R.string.track_value_screen_faq_nutrition);
		GoogleAnalyticsManager.logPageView(gaLabelForFragment);
		FirebaseTracker.logContentView(getActivity(), gaLabelForFragment);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Copies the container id into the saved state; onCreate only tests that bundle for null
		// and never reads its contents.
		outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * Maps the container to an origin: frame_home_container counts as opened from the drawer and
	 * count_on_us_container as opened from the diary. Any other container id logs nothing.
	 */
	private void trackNutritionalFaqAccessByOrigin(int originContainerID) {
		if (originContainerID == R.id.frame_home_container) {
			mTrackingManager.doFaqAccessTracking(R.string.faq_access_type_nutritional_track_value, R.string.faq_access_origin_drawer_track_value);
		} else if (originContainerID == R.id.count_on_us_container) {
			mTrackingManager.doFaqAccessTracking(R.string.faq_access_type_nutritional_track_value, R.string.faq_access_origin_diary_track_value);
		}
	}
}
