/*
 * Builds a chat address from remote configuration and the signed-in user's email and name. It then
 * swaps a GenericWebViewFragment showing that address into a container chosen by the caller, and
 * logs a page view on each resume. Callers create it through newInstance, whose arguments carry
 * the container id and the back-stack flag that onCreate reads back. The web view is only set up
 * when no saved state exists.
 */
package com.jaldevel.android.content;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.AppUtils;
import com.jaldevel.android.util.FragmentUtils;

public class NutritionalChatWrapperFragment extends BaseFragment implements IdentifiableFragment {

    public static final String TAG = "nutritional_chat_wrapper_fragment";

    /**
     * Argument key for the target container id; onSaveInstanceState also writes it into the saved
     * state.
     */
    private static String CONTAINER_ID = "CONTAINER_ID";
    public static String ADD_TO_BACK_STACK_TRACE = "ACTION_ADD_TO_BACK_STACK_TRACE";

    private int containerId;
    private boolean addToBackStackTrace;

    public static NutritionalChatWrapperFragment newInstance(int containerId, boolean addToBackStackTrace) {
        Bundle bundle = new Bundle();
        bundle.putInt(CONTAINER_ID, containerId);
        bundle.putBoolean(ADD_TO_BACK_STACK_TRACE, addToBackStackTrace);

        NutritionalChatWrapperFragment fragment = new NutritionalChatWrapperFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First creation only: when saved state is present no new web view is added, and
        // containerId and addToBackStackTrace keep their defaults of 0 and false.
        if (savedInstanceState == null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.navigation_drawer_nutritional_chat));

            containerId = getArguments().getInt(CONTAINER_ID);
            addToBackStackTrace = getArguments().getBoolean(ADD_TO_BACK_STACK_TRACE);

            String chatUrl = Injector.provideRemoteConfigHelper().getChatUrl();

            User user = DSApplication.getProfile().getUser();

            Uri uri = Uri.parse(chatUrl);

            // Both branches append the email, but the name key differs: this branch uses nome plus
            // an origem marker, the other uses nome_usuario. appendQueryParameter encodes each
            // value, so a name containing a space arrives as %20 in the query.
            if(AppUtils.isUolDieta()){
                uri = uri.buildUpon()
                        .appendQueryParameter("origem", "uoldietaAPPANDROID")
                        .appendQueryParameter("email", user.getEmail())
                        .appendQueryParameter("nome", user.getName())
                        .build();
            } else {
                uri = uri.buildUpon()
                        .appendQueryParameter("email", user.getEmail())
                        .appendQueryParameter("nome_usuario", user.getName())
                        .build();
            }


            GenericWebViewFragment webViewFragment = GenericWebViewFragment.newInstance(uri.toString(), true);
            // The transaction is tagged with this wrapper's TAG, not the web view's, and the true
            // flag is passed through to GenericWebViewFragment.
            FragmentUtils.replaceFragment(getFragmentManager(), webViewFragment, containerId, addToBackStackTrace, TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/chat/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/chat/");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the container id from the arguments into the saved state; nothing in this class
        // reads it back from there.
        outState.putInt(CONTAINER_ID, getArguments().getInt(CONTAINER_ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
