/*
 * Shows the team web page by swapping a GenericWebViewFragment into the home frame, and logs a
 * page view on every resume. It takes no arguments: the container is always frame_home_container
 * and the swap is never added to the back stack. Unlike the FAQ and tips wrappers, it records no
 * access-origin event.
 */
package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class TeamWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "team_wrapper_fragment";

    public static TeamWrapperFragment newInstance() {
        return new TeamWrapperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_team));

        // Done in onCreateView and only without saved state, so recreating the view after a
        // restore keeps the existing web view instead of adding another.
        if (savedInstanceState == null) {
            GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(DSUrl.getTeamUrl());
            FragmentUtils.replaceFragment(getFragmentManager(), fragment, R.id.frame_home_container, false, TAG);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	public void onResume() {
		// The label is logged to Google Analytics and Firebase before super.onResume runs.
		String gaLabelForFragment = getActivity().getString(R.string.track_value_screen_team);
		GoogleAnalyticsManager.logPageView(gaLabelForFragment);
		FirebaseTracker.logContentView(getActivity(), gaLabelForFragment);
		super.onResume();
	}

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
