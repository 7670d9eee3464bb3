/*
 * Opens psychologist tips in a GenericWebViewFragment whose address DSUrl builds from a type
 * string resource. newInstance packs the container id and back-stack flag into arguments. On first
 * creation only, onCreate sets the title and replaces that container's content under this
 * wrapper's TAG. Each resume logs one path to both Firebase and Google analytics.
 */
package com.jaldevel.android.content;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class PsychologistTipsWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "psychologist_tips_wrapper_fragment";

    public static String CONTAINER_ID = "CONTAINER_ID";
    public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

    public static PsychologistTipsWrapperFragment newInstance(int containerId, boolean addToBackStackTrace) {
        Bundle bundle = new Bundle();
        bundle.putInt(CONTAINER_ID, containerId);
        bundle.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);

        PsychologistTipsWrapperFragment fragment = new PsychologistTipsWrapperFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type string is read on every onCreate, though it is only used when the web view is
        // being added.
        String psico_type = getString(R.string.psico_faq);

        if (savedInstanceState == null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_psychologist_tips));

            GenericWebViewFragment webViewFragment = GenericWebViewFragment.newInstance(DSUrl.getPsychologistTipsUrl(psico_type), true);

            // Container id and back-stack flag come straight from the arguments written by
            // newInstance.
            FragmentUtils.replaceFragment(getFragmentManager(), webViewFragment, getArguments().getInt(CONTAINER_ID), getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Firebase is logged first, after super.onResume, with the same path passed to both
        // helpers.
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/conteudo_psicologa");
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/conteudo_psicologa");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the container id in the saved state under the same key used for the arguments.
        outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
