/*
 * Sets the action bar title for the specialists screen and, on first creation, places a
 * GenericWebViewFragment showing the specialists URL into the home container. On recreation the
 * replace is skipped, since the fragment manager restores the fragment placed earlier. Each resume
 * logs a page view to both analytics helpers under the same path.
 */
package com.jaldevel.android.meetings;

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

public class SpecialistsWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "specialists_wrapper_fragment";

    public static SpecialistsWrapperFragment newInstance(){
        return new SpecialistsWrapperFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be an AppCompatActivity with a support action bar, or these calls throw.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.meeting_our_specialists));

        if(savedInstanceState == null) {
            GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(DSUrl.getSpecialistsUrl(), true, true);
            // Uses getFragmentManager, the manager this fragment itself belongs to, rather than
            // its child manager.
            FragmentUtils.replaceFragment(getFragmentManager(), fragment, R.id.frame_home_container, false, TAG);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/conheca_nossos_especialistas");
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/conheca_nossos_especialistas");
        super.onResume();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
