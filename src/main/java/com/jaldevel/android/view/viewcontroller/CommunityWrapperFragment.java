/*
 * Hosts the community web page for the signed-in user inside a GenericWebViewFragment, showing
 * either the community home or a single post. newInstance stores a post id in the arguments, and
 * onCreateView reads it back. The URL is built from the session token, the user's blog id and the
 * user id, and the page replaces the content of frame_home_container. The fragment also sets the
 * action bar title and logs a page view on each resume.
 */
package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class CommunityWrapperFragment extends BaseFragment implements IdentifiableFragment {
    /**
     * Sentinel post id meaning "open the community home". It is also the default when the argument
     * is absent.
     */
    public static final long NO_POST = -1;
    public static final String TAG = "community_wrapper_fragment";
    public static final String KEY_COMMUNITY_POST_ID = "key_community_post_id";

    public static CommunityWrapperFragment newInstance(long idPost) {
        CommunityWrapperFragment fragment = new CommunityWrapperFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_COMMUNITY_POST_ID, idPost);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.navigation_drawer_community));
        // Skipped when restoring state, because the fragment manager restores the previously added
        // web view fragment on its own.
        if (savedInstanceState == null) {
            // Example: newInstance(42) leads to the single-post URL for post 42, while
            // newInstance(NO_POST) leads to the community home URL.
            long idPost = getArguments().getLong(KEY_COMMUNITY_POST_ID, NO_POST);
            String domain = String.valueOf(DSApplication.getProfile().getUser().getBlogId());
            String url;
            if (idPost == NO_POST) {
                url = DSUrl.getCommunityUrl(DSApplication.getToken(), domain,
                        String.valueOf(DSApplication.getProfile().getUser().getId()));
            } else {
                url = DSUrl.getCommunityPostUrl(DSApplication.getToken(), domain,
                        String.valueOf(DSApplication.getProfile().getUser().getId()), idPost);
            }
            GenericWebViewFragment genericWebViewFragment = GenericWebViewFragment.newInstance(url);
            // Goes through getFragmentManager, the manager that holds this fragment, so the web
            // view is placed in frame_home_container at the same level as this fragment.
            FragmentUtils.replaceFragment(getFragmentManager(), genericWebViewFragment, R.id.frame_home_container, false, TAG);
        }
        // The returned view comes from BaseFragment. The page itself is shown in
        // frame_home_container, not inside this view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        //Analytics --------------------------------
        final String screen = getString(R.string.track_value_screen_community);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
        //Fim analytics --------------------------------
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
