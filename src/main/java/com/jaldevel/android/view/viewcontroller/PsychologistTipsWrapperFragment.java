/*
 * Shows the psychologist tips web page inside a container chosen by the caller, and logs analytics
 * for the screen and for where it was opened from. newInstance stores the container id and
 * back-stack flag as arguments. On a fresh creation, onCreate sets the title, swaps a
 * GenericWebViewFragment into that container and records the access origin once. onResume logs a
 * page view on every return to the foreground.
 */
package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class PsychologistTipsWrapperFragment extends BaseFragment implements IdentifiableFragment {
	public static final String TAG = "psychologist_tips_wrapper_fragment";
	public static String CONTAINER_ID = "CONTAINER_ID";
	public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

	public static PsychologistTipsWrapperFragment newInstance(int containerID, boolean addToBackStackTrace) {
		Bundle arguments = new Bundle();
		arguments.putInt(CONTAINER_ID, containerID);
		arguments.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);
		PsychologistTipsWrapperFragment fragment = new PsychologistTipsWrapperFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on restore, because the fragment manager already restores the web view and a
		// second replace or tracking call would duplicate them.
		if (savedInstanceState == null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
				getString(R.string.navigation_drawer_psychologist_tips));
			GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(DSUrl.getPsychologistTipsUrl());
			// Requires creation through newInstance, since both values are read from the arguments
			// bundle.
			FragmentUtils.replaceFragment(getFragmentManager(), fragment, getArguments().getInt(CONTAINER_ID),
				getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);
			this.trackPsychologistTipsAccessByOrigin(getArguments().getInt(CONTAINER_ID));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume calls super first and then sends one label to both Firebase and Google
		// Analytics.
		String gaLabelForFragment = getActivity().getString(R.string.track_value_screen_content_psicology);
		FirebaseTracker.logContentView(getActivity(), gaLabelForFragment);
		GoogleAnalyticsManager.logPageView(gaLabelForFragment);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the container id is saved; onCreate just checks whether a saved bundle exists.
		outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * Uses the FAQ access event with the psychology type. frame_home_container maps to the drawer
	 * origin and count_on_us_container to the diary origin; other ids send nothing.
	 */
	private void trackPsychologistTipsAccessByOrigin(int originContainerID) {
		if (originContainerID == R.id.frame_home_container) {
			mTrackingManager.doFaqAccessTracking(R.string.faq_access_type_psychology_track_value,
				R.string.faq_access_origin_drawer_track_value);
		} else if (originContainerID == R.id.count_on_us_container) {
			mTrackingManager.doFaqAccessTracking(R.string.faq_access_type_psychology_track_value,
				R.string.faq_access_origin_diary_track_value);
		}
	}
}
