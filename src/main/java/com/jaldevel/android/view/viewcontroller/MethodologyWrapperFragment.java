/*
 * Shows the methodology page in a web view and tracks views of it. When first created, it sets the
 * action bar title and puts a GenericWebViewFragment loading the methodology URL into the home
 * container, without adding it to the back stack. Each resume logs a page view to Google Analytics
 * and Firebase.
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

public class MethodologyWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "methodology_wrapper_fragment";

    public static MethodologyWrapperFragment newInstance() {
        return new MethodologyWrapperFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_methodology));

        // After recreation the fragment manager restores the web view fragment itself, so
        // replacing it again is skipped.
        if (savedInstanceState == null) {
            GenericWebViewFragment genericWebViewFragment = GenericWebViewFragment.newInstance(DSUrl.getMethodologyUrl());

            // The web view always goes into the home container, not into a container chosen by the
            // caller.
            FragmentUtils.replaceFragment(getFragmentManager(), genericWebViewFragment, R.id.frame_home_container, false, TAG);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        final String methodologyPageValue = getActivity().getString(R.string.track_value_screen_methodology);

        GoogleAnalyticsManager.logPageView(methodologyPageValue);
        FirebaseTracker.logContentView(getActivity(), methodologyPageValue);

        super.onResume();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
