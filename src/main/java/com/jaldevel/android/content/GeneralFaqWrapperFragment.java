/*
 * Sets the frequently asked questions title. On a fresh creation it also replaces
 * frame_home_container with a web view fragment whose address is the remote config value
 * duvidas_do_programa_url, without a back stack entry. Its own view comes from the base class.
 * Each resume logs a page view to Firebase and Google Analytics before the base resume runs.
 */
package com.jaldevel.android.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.FragmentUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class GeneralFaqWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "general_faq_wrapper_fragment";


    public static GeneralFaqWrapperFragment newInstance() {
        return new GeneralFaqWrapperFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The title is set on every view creation, including after restoration, unlike the web
        // view fragment below.
        activity.getSupportActionBar().setTitle(getString(R.string.navigation_drawer_frequently_questions));
        // Skipped when restoring, since the fragment manager brings back the web view fragment
        // itself.
        if (savedInstanceState == null) {
            String title = getString(R.string.nutri_faq_free);
            if (DSApplication.getProfile().getUser().isPremium()) {
                title = getString(R.string.general_faq_premium);
            }
            DSApplication.getProfile();
            // The address is read from Firebase Remote Config each time this runs, so an activated
            // new value applies on the next fresh creation.
            GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(FirebaseRemoteConfig.getInstance().getString("duvidas_do_programa_url"), true);
            FragmentManager fragmentManager = getFragmentManager();
            // false keeps this replacement off the back stack.
            FragmentUtils.replaceFragment(fragmentManager, fragment, R.id.frame_home_container, false, TAG);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        String url = "/mobile/DS/conteudo_assinaturas";
        FirebaseAnalyticsHelper.logContentView(getActivity(), url);
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView(url);
        super.onResume();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }


}
