/*
 * Shows the nutritional videos web page by swapping a GenericWebViewFragment into the home frame,
 * and records that the videos list was opened. It takes no arguments: the container is always
 * frame_home_container and the swap is never added to the back stack. The work happens in
 * onCreateView, not in onCreate.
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

public class NutritionalVideosWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "nutritional_videos_wrapper_fragment";

    public static NutritionalVideosWrapperFragment newInstance() {
        return new NutritionalVideosWrapperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutritional_videos));

        // The title is set on every view creation. The swap and the tracking event run only when
        // there is no saved state, so restoring the screen neither stacks a second web view nor
        // logs the visit again.
        if (savedInstanceState == null) {
            GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(DSUrl.getNutritionalVideosUrl());
            FragmentUtils.replaceFragment(getFragmentManager(), fragment, R.id.frame_home_container, false, TAG);

            mTrackingManager.doSeeVideosListTracking(R.string.see_videos_list_type_nutritional_track_value);

        }
        // Returns the base class's view; the visible content is the web view placed in the home
        // frame.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
