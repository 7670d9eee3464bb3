/*
 * Shows the team page in a GenericWebViewFragment inside the home container and logs a page view
 * to both analytics helpers on every resume. It takes no arguments: the container is fixed and the
 * swap is never added to the back stack.
 */
package com.jaldevel.android.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class TeamWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "team_wrapper_fragment";

    public static TeamWrapperFragment newInstance() {
        return new TeamWrapperFragment();
    }

    /**
     * The title is set on each view creation, but the web view is placed only when no saved state
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_team));

        if(savedInstanceState == null) {
            GenericWebViewFragment webViewFragment = GenericWebViewFragment.newInstance(DSUrl.getTeamUrl(), true);

            //team webview is the first screen, the next ones are going to be added to the back stack
            FragmentUtils.replaceFragment(getFragmentManager(), webViewFragment, R.id.frame_home_container, false, TAG);
        }

        // The returned view comes from BaseFragment; the web page goes into the home container
        // through the transaction above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Both calls run before super.onResume, with the same path ending in a slash.
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/nossos_profissionais/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/nossos_profissionais/");
        super.onResume();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
