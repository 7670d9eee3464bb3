/*
 * Hosts the community as a web page. On first creation it builds a GenericWebViewFragment for
 * either the community feed or a single post and places it in the home container. It logs a page
 * view on every resume. The URL carries the session token, blog id and user id from DSApplication,
 * so a profile with a user must be loaded before this fragment creates its view.
 */
package com.jaldevel.android.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.util.FragmentUtils;

public class CommunityWrapperFragment extends BaseFragment implements IdentifiableFragment {
    public static final String TAG = "community_wrapper_fragment";
    /**
     * Sentinel post id meaning no specific post; it is also the default when the argument is
     * missing.
     */
    public static final long NO_POST = -1L;
    public static final String KEY_COMMUNITY_POST_ID = "key_community_post_id";

    public static CommunityWrapperFragment newInstance(long postId) {
        CommunityWrapperFragment fragment = new CommunityWrapperFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_COMMUNITY_POST_ID, postId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.community));

        // Runs only on first creation; after a state restore the web view is not built again here.
        if (savedInstanceState == null) {
            long communityPostId = getArguments().getLong(KEY_COMMUNITY_POST_ID, NO_POST);
            final String blogId = String.valueOf(DSApplication.getProfile().getUser().getBlogId());
            // NO_POST selects the feed URL. Any other id, for example 42, selects the post URL,
            // which is given that id along with the same token, blog id and user id.
            GenericWebViewFragment webviewFragment = GenericWebViewFragment.newInstance(
                    communityPostId == NO_POST ?
                            DSUrl.getCommunityUrl(
                                    DSApplication.getToken(), blogId, String.valueOf(DSApplication.getProfile().getUser().getId())) :
                            DSUrl.getCommunityPostUrl(
                                    DSApplication.getToken(), blogId, String.valueOf(DSApplication.getProfile().getUser().getId()), communityPostId), true
            );

            FragmentUtils.replaceFragment(getFragmentManager(), webviewFragment, R.id.frame_home_container, false, TAG);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first, to both Google and Firebase analytics under
        // the same path.
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/comunidade/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/comunidade/");
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
