/*
 * Shows the nutritional videos page in a GenericWebViewFragment placed in the home container. It
 * takes no arguments. The swap happens while the view is created, and only when there is no saved
 * state.
 */
package com.jaldevel.android.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class NutritionalVideosWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "nutritional_videos_wrapper_fragment";

    public static NutritionalVideosWrapperFragment newInstance() {
        return new NutritionalVideosWrapperFragment();
    }

    /**
     * The title is set on every view creation, including after recreation, while the web view swap
     * is limited to a fresh start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutritional_videos));

        if(savedInstanceState == null) {
            GenericWebViewFragment webViewFragment = GenericWebViewFragment.newInstance(DSUrl.getNutritionalVideosUrl(), true);

            //nutritional videos webview is the first screen, the next ones are going to be added to the back stack
            FragmentUtils.replaceFragment(getFragmentManager(), webViewFragment, R.id.frame_home_container, false, TAG);
        }

        // The web view is placed by the transaction above; the view returned here is whatever
        // BaseFragment builds.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
