/*
 * Hosts the recorded meetings web page. On first creation it sets the action bar title and fills a
 * container with a web view fragment for the current user's meetings address. The container id and
 * whether to use the back stack both come from the arguments set by newInstance. The user is read
 * from the repository profile in onCreate. On recreation from saved state that step is skipped,
 * because the fragment manager restores the web view fragment itself. Each resume logs a page view
 * to Firebase and Google Analytics.
 */
package com.jaldevel.android.content;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class CollectionMeetingsWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "collection_meetings_wrapper_fragment";
    /**
     * Argument key for the id of the container that receives the web view fragment.
     */
    public static String CONTAINER_ID = "CONTAINER_ID";
    /**
     * Argument key for whether filling that container adds a back stack entry.
     */
    public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";
    private Repository repository;
    private User user;

    /**
     * For example, newInstance(R.id.count_on_us_container, true) makes the web page replace that
     * container and push a back stack entry, as CountOnUsActivity does.
     */
    public static CollectionMeetingsWrapperFragment newInstance(int containerId, boolean addToBackStackTrace) {
        Bundle bundle = new Bundle();
        bundle.putInt(CONTAINER_ID, containerId);
        bundle.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);
        CollectionMeetingsWrapperFragment fragment = new CollectionMeetingsWrapperFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        repository = Injector.provideRepository(getContext());

        user = repository.getProfile().getUser();

        if (savedInstanceState == null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.getSupportActionBar().setTitle(getString(R.string.navigation_drawer_recorded_meetings));
            // The address is built from the user's encrypted id, so it differs per user.
            GenericWebViewFragment fragment = GenericWebViewFragment.newInstance(DSUrl.getCollectionMeetingsUrl(user.getUserIdEncrypted()), false);
            FragmentManager fragmentManager = getFragmentManager();

            FragmentUtils.replaceFragment(fragmentManager, fragment, getArguments().getInt(CONTAINER_ID), getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE), TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String url = "/mobile/DS/reunioes_gravadas";
        FirebaseAnalyticsHelper.logContentView(getActivity(), url);
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the container id is copied into the saved state; the back stack flag stays solely
        // in the arguments.
        outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
