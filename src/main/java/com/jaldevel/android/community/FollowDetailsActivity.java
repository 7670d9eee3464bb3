/*
 * Hosts one follower or following list for a profile, opened through createIntent, whose extras
 * onCreate reads back into fields. On each resume it adds the list fragment if none is present,
 * handing those fields on. The fragment then calls setTitle and getName through
 * FollowDetailsFragment.FollowActivityListener. On back it returns RESULT_OK with the followed
 * count at load minus the current size of the fragment's followingList, so the caller can adjust
 * its own following count.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyActivity;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.FragmentUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class FollowDetailsActivity extends VolleyActivity
        implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, FollowDetailsFragment.FollowActivityListener {

    /**
     * These are the only two follow-type values compared in this code. Any value other than
     * FOLLOWER is treated as the following list by setTitle and by the fragment.
     */
    public static final int FOLLOWING = 0;
    public static final int FOLLOWER = 1;
    private int mSelectedFollowType;
    private String mProfileId;
    private String mLoggedProfileId;
    private String mTitleName;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private String origin;

    /**
     * The extra keys must match the ones onCreate reads. followType should be FOLLOWING or
     * FOLLOWER.
     */
    public static Intent createIntent(Context context, int followType, String profileId, String name, String loggedInProfileId, String origin) {
        Intent intent = new Intent(context, FollowDetailsActivity.class);
        intent.putExtra("EXTRA_FOLLOW_TYPE", followType);
        intent.putExtra("EXTRA_PROFILE_ID", profileId);
        intent.putExtra("EXTRA_LOGGED_PROFILE_ID", loggedInProfileId);
        intent.putExtra("EXTRA_NAME", name);
        intent.putExtra("EXTRA_ORIGIN_TRACK", origin);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(this);

        Intent intent = getIntent();
        // A missing follow-type extra falls back to FOLLOWING. The string extras come back null
        // when they are absent.
        mSelectedFollowType = intent.getIntExtra("EXTRA_FOLLOW_TYPE", FOLLOWING);
        mProfileId = intent.getStringExtra("EXTRA_PROFILE_ID");
        mTitleName = intent.getStringExtra("EXTRA_NAME");
        mLoggedProfileId = intent.getStringExtra("EXTRA_LOGGED_PROFILE_ID");
        origin = intent.getStringExtra("EXTRA_ORIGIN_TRACK");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, but a fragment is only installed when none is present, so
        // coming back to the screen keeps the existing list and its counts.
        if (FragmentUtils.getFragment(getSupportFragmentManager(), FollowDetailsFragment.TAG) == null) {
            showFollowDetailsFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The fragment is added under FollowDetailsFragment.TAG, which lets onResume and onBackPressed
     * find it again.
     */
    private void showFollowDetailsFragment() {
        FollowDetailsFragment followDetailsFragment = FollowDetailsFragment.newInstance(mSelectedFollowType, mProfileId, mLoggedProfileId, origin);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), followDetailsFragment, R.id.viewgroup_follow_details_container, false, FollowDetailsFragment.TAG);

    }

    /**
     * The fragment calls this from onCreateView, after onCreate has filled mTitleName. The follow
     * type chooses which string resource receives the name.
     */
    @Override
    public void setTitle() {

        String title;

        if (mSelectedFollowType == FOLLOWER) {
            title = String.format(getString(R.string.followers_title), mTitleName);
        } else {
            title = String.format(getString(R.string.following_title), mTitleName);
        }

        getSupportActionBar().setTitle(title);
    }

    @Override
    public String getName() {
        return mTitleName;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        try {

            // If the fragment was never added, the lookup returns null and the result carries no
            // diff extra.
            FollowDetailsFragment followDetailsFragment = (FollowDetailsFragment) FragmentUtils.getFragment(getSupportFragmentManager(), FollowDetailsFragment.TAG);

            if (followDetailsFragment != null) {
                // The diff is computed as the followed count at load minus the ids still in
                // followingList. For example, 5 followed at load and 3 ids now gives 2.
                intent.putExtra("EXTRA_FOLLOWING_DIFF", followDetailsFragment.starterFollowingListCount - followDetailsFragment.followingList.size());
            }
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // If anything above throws, for instance a view with this tag that is not a
            // FollowDetailsFragment, the screen still closes. In that case setResult is never
            // called, so the caller sees RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_follow_details;
    }
}
