/*
 * Sets the magazine title in the action bar. When not restoring from saved state, it replaces
 * frame_home_container with a web view fragment for the magazines address from DSUrl, without a
 * back stack entry. It returns the view from its base class. Each resume logs the magazines path
 * to Google Analytics and Firebase before the base resume.
 */
package com.jaldevel.android.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class MagazinesWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "magazines_wrapper_fragment";

    public static MagazinesWrapperFragment newInstance() {
        return new MagazinesWrapperFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The title is set on every view creation, even after restoration, while the web view
        // fragment below is added only once.
        activity.getSupportActionBar().setTitle(getString(R.string.navigation_drawer_magazine));
        if (savedInstanceState == null) {
            GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(DSUrl.getMagazinesUrl(), true);
            FragmentManager fragmentManager = getFragmentManager();

            // getFragmentManager is the manager this wrapper belongs to, not its child manager, so
            // the web view fragment does not become a child of this wrapper.
            FragmentUtils.replaceFragment(fragmentManager, fragment, R.id.frame_home_container, false, TAG);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Logged on each resume, so returning to the page counts as another view.
        String url = "/mobile/DS/revistas/";
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView(url);
        FirebaseAnalyticsHelper.logContentView(getActivity(), url);
        super.onResume();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }


}
