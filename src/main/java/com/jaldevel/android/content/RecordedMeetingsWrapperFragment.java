/*
 * Opens the recorded meetings page from DSUrl in a GenericWebViewFragment inside a container
 * chosen by the caller. newInstance stores the container id and back-stack flag as arguments.
 * onCreate sets the action-bar title and uses those arguments only when there is no saved state.
 * Resuming logs one path to both analytics helpers, and the container id is copied into the saved
 * state.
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

public class RecordedMeetingsWrapperFragment extends BaseFragment implements IdentifiableFragment {

    /**
     * Tag used both by getFragmentTag and for the replace transaction that shows the web view.
     */
    public static final String TAG = "recorded_meetings_fragment";

    public static String CONTAINER_ID = "CONTAINER_ID";
    public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

    /**
     * The arguments set here are the only source of the container and back-stack values used
     * later.
     */
    public static RecordedMeetingsWrapperFragment newInstance(int containerId, boolean addToBackStackTrace) {
        Bundle bundle = new Bundle();
        bundle.putInt(CONTAINER_ID, containerId);
        bundle.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);

        RecordedMeetingsWrapperFragment fragment = new RecordedMeetingsWrapperFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation this block is skipped, and no new web view is created or added.
        if (savedInstanceState == null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_recorded_meetings));

            GenericWebViewFragment webViewFragment = GenericWebViewFragment.newInstance(DSUrl.getRecordedMeetingsUrl(), true);
            FragmentUtils.replaceFragment(getFragmentManager(), webViewFragment, getArguments().getInt(CONTAINER_ID), getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Firebase is logged first, then Google analytics, both after super.onResume and with the
        // same path.
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/conteudo_reunioes");
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/conteudo_reunioes");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
