/*
 * Shows the recorded meetings web page inside a caller-chosen container and logs screen and
 * access-origin analytics. newInstance packs the container id and back-stack flag into the
 * arguments. On first creation only, onCreate sets the title, swaps a GenericWebViewFragment into
 * that container and records the origin once. onResume logs a page view on every resume.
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

public class RecordedMeetingsWrapperFragment extends BaseFragment implements IdentifiableFragment {
	public static final String TAG = "recorded_meetings_fragment";
	public static String CONTAINER_ID = "CONTAINER_ID";
	public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

	public static RecordedMeetingsWrapperFragment newInstance(int containerID, boolean addToBackStackTrace) {
		Bundle arguments = new Bundle();
		arguments.putInt(CONTAINER_ID, containerID);
		arguments.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);
		RecordedMeetingsWrapperFragment fragment = new RecordedMeetingsWrapperFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored fragment skips this block, so the restored web view is not replaced again and
		// the access is not counted twice.
		if (savedInstanceState == null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
				getString(R.string.navigation_drawer_recorded_meetings));
			GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(DSUrl.getRecordedMeetingsUrl());
			// Both values come from the arguments, so the fragment must be created with
			// newInstance before it is attached.
			FragmentUtils.replaceFragment(getFragmentManager(), fragment, getArguments().getInt(CONTAINER_ID),
				getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);
			this.trackRecordedMeetingAccessByOrigin(getArguments().getInt(CONTAINER_ID));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends one label to Firebase and Google Analytics after super.onResume.
		String gaLabelForFragment = getActivity().getString(R.string.track_value_screen_content_meetings);
		FirebaseTracker.logContentView(getActivity(), gaLabelForFragment);
		GoogleAnalyticsManager.logPageView(gaLabelForFragment);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the container id; onCreate relies only on the bundle being non-null to detect a
		// restore.
		outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * Uses its own recorded-meetings event rather than the FAQ event. The home frame counts as a
	 * drawer origin and count_on_us_container as a diary origin; any other container logs nothing.
	 */
	private void trackRecordedMeetingAccessByOrigin(int originContainerID) {
		if (originContainerID == R.id.frame_home_container) {
			mTrackingManager.doAccessRecordedMeetingsTracking(R.string.recorded_meetings_origin_drawer_track_value);
		} else if (originContainerID == R.id.count_on_us_container) {
			mTrackingManager.doAccessRecordedMeetingsTracking(R.string.recorded_meetings_origin_diary_track_value);
		}
	}
}
