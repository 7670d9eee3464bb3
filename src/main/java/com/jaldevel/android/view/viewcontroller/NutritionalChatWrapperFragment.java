/*
 * Opens the nutritional chat in a web view inside a container chosen by the caller. newInstance
 * stores the container id and back-stack flag as arguments. The first onCreate reads them, builds
 * the chat URL with the user's details and places a GenericWebViewFragment, while each onResume
 * logs a page view.
 */
package com.jaldevel.android.view.viewcontroller;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.model.User;
import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.util.FragmentUtils;

public class NutritionalChatWrapperFragment extends BaseFragment implements IdentifiableFragment {


    public static final String TAG = "nutritional_chat_wrapper_fragment";


    /**
     * Argument keys shared by newInstance and onCreate, and used again when state is saved.
     */
    private static String CONTAINER_ID = "CONTAINER_ID";
    public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

    private int containerId;
    private boolean addToBackStackTrace;

    public static NutritionalChatWrapperFragment newInstance(int containerId, boolean addToBackStackTrace) {
        Bundle arguments = new Bundle();
        arguments.putInt(CONTAINER_ID, containerId);
        arguments.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);

        NutritionalChatWrapperFragment nutritionalChatWrapperFragment = new NutritionalChatWrapperFragment();
        nutritionalChatWrapperFragment.setArguments(arguments);

        return nutritionalChatWrapperFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the whole setup is skipped, so containerId and addToBackStackTrace keep
        // their defaults, and the restored web view fragment is left as it is.
        if (savedInstanceState == null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutritional_chat));

            containerId = getArguments().getInt(CONTAINER_ID);
            addToBackStackTrace = getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE);

            // Needs a profile already set on DSApplication, for example by MainController; a null
            // profile throws here.
            User user = DSApplication.getProfile().getUser();
            RemoteConfig remoteConfig = DSApplication.getRemoteConfig();
            String chatURL = getString(R.string.url_nutritional_chat);

            // The remote config URL wins only when it is non-null and non-empty; otherwise the
            // string resource is used.
            if (remoteConfig != null && remoteConfig.getChatURL() != null && !remoteConfig.getChatURL().isEmpty()) {
                chatURL = remoteConfig.getChatURL();
            }

            Uri baseUri = Uri.parse(chatURL);
            // The user's email, name and session token are appended as percent-encoded query
            // parameters, giving the base chat URL followed by ?email=…&name=…&token=….
            Uri uri = baseUri
                    .buildUpon()
                    .appendQueryParameter("email", user.getEmail())
                    .appendQueryParameter("name", user.getName())
                    .appendQueryParameter("token", DSApplication.getToken()).build();

            GenericWebViewFragment genericWebViewFragment = GenericWebViewFragment.newInstance(uri.toString());

            FragmentUtils.replaceFragment(getFragmentManager(), genericWebViewFragment, containerId, addToBackStackTrace, TAG);

            // Chat access is tracked only on first creation, so rotations are not counted again;
            // page views in onResume are logged every time.
            mTrackingManager.doChatAccessTracking(R.string.chat_access_type_nutritional_track_value);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final String chatPageValue = getString(R.string.track_value_screen_chat);

        GoogleAnalyticsManager.logPageView(chatPageValue);
        FirebaseTracker.logContentView(getActivity(), chatPageValue);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the container id from the arguments into the saved state.
        outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
