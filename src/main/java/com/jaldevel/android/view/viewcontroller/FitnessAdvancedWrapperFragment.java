/*
 * Shows the advanced fitness video page by placing a GenericWebViewFragment, loaded with the
 * advanced-fitness URL, into frame_home_container, and sets the action bar title. On a fresh
 * creation it also records a see-videos-list event through mTrackingManager, a field inherited
 * from BaseFragment. The event therefore fires once for each new fragment, not on every
 * recreation.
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
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class FitnessAdvancedWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "fitness_advanced_wrapper_fragment";

    public static FitnessAdvancedWrapperFragment newInstance() {
        return new FitnessAdvancedWrapperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        appCompatActivity.getSupportActionBar().setTitle(getString(R.string.navigation_drawer_fitness_advanced));
        // Skipped on recreation, because the fragment manager restores the previously added web
        // view fragment and the tracking event was already sent.
        if (savedInstanceState == null) {
            GenericWebViewFragment genericWebViewFragment = GenericWebViewFragment.newInstance(DSUrl.getFitnessAdvancedUrl());
            FragmentUtils.replaceFragment(getFragmentManager(), genericWebViewFragment, R.id.frame_home_container, false, TAG);

            //Analytics --------------------------------
            mTrackingManager.doSeeVideosListTracking(R.string.see_videos_list_type_fitness_advanced_track_value);
            //Fim analytics --------------------------------
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
