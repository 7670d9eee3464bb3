/*
 * Shows the profiles that follow, or are followed by, one profile. onCreate reads the arguments
 * and builds the interactor and presenter. onAttach takes the host as FollowActivityListener, and
 * onCreateView asks it for the title. onActivityCreated starts the load with the bottom progress
 * bar visible. The interactor answers through onGetFollowsSuccess or onGetFollowsFailure. These
 * either fill the adapter from followDetailsList and followingList or show an empty-list message,
 * then hide the progress bar. The presenter is started and stopped together with the fragment.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FollowDetailsFragment extends BaseFragment
    implements FollowsViewHolder.InteractionListener,
    CommunityInteractor.GetFollowsCallback, FollowDetailsView {

  public static final String TAG = "follow_details_fragment";
  private RecyclerView mFollowsRecyclerView;
  private TextView mEmptyListMessage;
  private FollowsRecyclerViewAdapter mFollowsAdapter;
  private View mView;
  private Vector<Post> followVector = new Vector<>();
  private LinearLayoutManager mLayoutManager;
  private int mSelectedFollowType;
  private String mProfileId;
  private String mLoggedProfileId;
  private FollowActivityListener mActivityListener;
  private IntentFilter intentFilter;
  private LocalBroadcastManager dsLocalBroadcastManager;
  /**
   * Holds the ids of the listed profiles marked as followed. It is passed to every row bind and to
   * the public profile screen, and the host activity reads its size on back.
   */
  public ArrayList<String> followingList = new ArrayList<>();
  /**
   * Counts the followed profiles at the last successful load. FollowDetailsActivity subtracts the
   * current followingList size from it.
   */
  public int starterFollowingListCount = 0;
  private FollowDetailsPresenter presenter;
  private CommunityInteractor interactor;
  private RemoteConfigHelper remoteConfigHelper;
  private FirebaseAnalyticsHelper mFirebaseAnalyticsHelper;
  /**
   * Holds the rows the adapter shows, in the order the interactor returned them.
   */
  private ArrayList<Profile> followDetailsList = new ArrayList<>();
  String origin;
  private ProgressBar bottomProgress;

    /**
     * The bundle keys mirror the activity's extras and are read back in onCreate. Fragment
     * arguments are kept when the fragment is recreated.
     */
    public static FollowDetailsFragment newInstance(int selectedFollowType, String profileId, String loggedProfileId, String origin) {

        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_FOLLOW_TYPE", selectedFollowType);
        bundle.putString("EXTRA_PROFILE_ID", profileId);
        bundle.putString("EXTRA_LOGGED_PROFILE_ID", loggedProfileId);
        bundle.putString("EXTRA_ORIGIN_TRACK", origin);
        FollowDetailsFragment followDetailsFragment = new FollowDetailsFragment();
        followDetailsFragment.setArguments(bundle);
        return followDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type defaults to 0, which equals FollowDetailsActivity.FOLLOWING.
        mSelectedFollowType = getArguments().getInt("EXTRA_FOLLOW_TYPE", 0);
        mProfileId = getArguments().getString("EXTRA_PROFILE_ID");
        mLoggedProfileId = getArguments().getString("EXTRA_LOGGED_PROFILE_ID");
        origin = getArguments().getString("EXTRA_ORIGIN_TRACK");
        Context context = getContext();

        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        dsLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

        mFirebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getContext());

        interactor = Injector.provideCommunityInteractor(getContext());
        // The presenter is built with this fragment as its FollowDetailsView, together with the
        // follow type and origin.
        presenter = Injector.provideFollowDetailsPresenter(this,
                                                           getContext(),
                                                           mSelectedFollowType,
                                                           origin);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This throws ClassCastException if the host does not implement FollowActivityListener.
        // FollowDetailsActivity does implement it.
        mActivityListener = (FollowActivityListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_follow_details, container, false);
        setHasOptionsMenu(true);
        // mActivityListener was set in onAttach, which runs before this.
        mActivityListener.setTitle();
        // bottomProgress must be looked up here, before getFollows shows it from
        // onActivityCreated.
        setupBottomProgress(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once mView exists, because both result callbacks read views from it.
        getFollows();
    }

    private void getFollows() {
        showBottomProgress();
          // Any type other than FOLLOWER requests the followings. The interactor reports back
          // through this fragment's GetFollowsCallback methods.
          if (mSelectedFollowType == FollowDetailsActivity.FOLLOWER) {
              interactor.getFollowers(this, mProfileId);
          } else {
            interactor.getFollowings(this, mProfileId);
        }
    }
    /**
     * Each call installs a new adapter. The adapter reads followDetailsList and followingList
     * directly, so rows show whatever those fields hold when they are bound.
     */
    private void setupRecycler(View view) {
        mFollowsAdapter = new FollowsRecyclerViewAdapter();
        mLayoutManager = new LinearLayoutManager(getContext());
        mFollowsRecyclerView = (RecyclerView) view.findViewById(R.id.follows_recycler);
        mFollowsRecyclerView.setLayoutManager(mLayoutManager);
        mFollowsRecyclerView.setAdapter(mFollowsAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter.start here pairs with presenter.stop in onStop, so the presenter listens only
        // while the fragment is started.
        presenter.start();
        remoteConfigHelper.refreshRemoteConfig();
    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * These three FollowDetailsView callbacks do nothing here, so follow changes relayed by the
     * presenter leave followingList and the rows unchanged.
     */
    @Override
    public void addFollowing(final String id) {}

    @Override
    public void removeFollowing(final String id) {}

    @Override
    public void setFollowing(List<String> following) {}

    @Override
    public void onUserGoalClick(Profile clickProfile) {
        showPublicProfile(clickProfile);
    }

    @Override
    public void onUserPhotoClick(Profile clickProfile) {
        showPublicProfile(clickProfile);
    }

    @Override
    public void onUserNameClick(Profile clickProfile) {
        showPublicProfile(clickProfile);
    }

    /**
     * The current followingList goes along with the clicked profile's fields, so the profile
     * screen receives the set of ids followed at this moment.
     */
    private void showPublicProfile(Profile clickProfile) {

        String id = clickProfile.getId();
        String name = clickProfile.getUserName();
        String photo = clickProfile.getPhotoUrl();
        String goal = clickProfile.getTagLine();
        Intent intent = PublicProfileActivity.createIntent(getContext(), id, name, photo, goal, followingList);
        startActivity(intent);
    }

    @Override
    public void onGetFollowsSuccess(List<Profile> pickedFollows, String profileType) {
        // The result may arrive after the fragment is detached. getResources needs it attached.
        if (!isAdded()) {
            return;
        }

        // A null list and an empty list both take the empty-message branch.
        if (pickedFollows != null && pickedFollows.size() > 0) {
            // The list is copied, and followingList and the count are rebuilt from zero, so a
            // repeated result replaces earlier values. For example, 4 profiles with 2 marked
            // followed give 2 ids and a count of 2.
            followDetailsList = new ArrayList<>(pickedFollows);
            followingList = new ArrayList<>();
            starterFollowingListCount = 0;

            for (Profile pickedFollow : followDetailsList) {
                if (pickedFollow.isFollowed()) {
                    followingList.add(pickedFollow.getId());
                    starterFollowingListCount++;
                }

                setFollowing(followingList);
            }
            // The adapter is created only after both lists are filled.
            setupRecycler(mView);
        } else {
            mEmptyListMessage = (TextView) mView.findViewById(R.id.text_empty_follow_message);
            mEmptyListMessage.setVisibility(View.VISIBLE);

            // Four messages are possible: follower or following, combined with an origin equal to
            // "perfil" or any other origin.
            if (mSelectedFollowType == FollowDetailsActivity.FOLLOWER) {
                if (origin.equals("perfil")) {
                    mEmptyListMessage.setText(getResources().getString(R.string.empty_followers_list_message));
                } else {
                    mEmptyListMessage.setText(getResources().getString(R.string.empty_public_followers_list_message));
                }
            } else if (origin.equals("perfil")) {
                    mEmptyListMessage.setText(getResources().getString(R.string.empty_following_list_message));
            } else {
                    mEmptyListMessage.setText(getResources().getString(R.string.empty_public_following_list_message));
            }
        }
      // Both paths end here, so the progress bar is hidden whether the list had rows or not.
      presenter.initView();
      hideBottomProgress();
    }

    @Override
    public void onGetFollowsFailure(Throwable t) {
        if (!isAdded()) {
            return;
        }

        // On failure the adapter is built over whatever followDetailsList already holds. That is
        // empty before any success, or the last successful load.
        setupRecycler(mView);
        presenter.initView();
        hideBottomProgress();
        if (mSelectedFollowType == FollowDetailsActivity.FOLLOWER) {
            Toast.makeText(getActivity(), getString(R.string.load_followers_failed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.load_following_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is the contract the host activity must implement. onAttach casts the context to it.
     */
    static interface FollowActivityListener {
        void setTitle();
        String getName();
    }

  private void setupBottomProgress(View view) {
    bottomProgress = (ProgressBar) view.findViewById(R.id.bottom_follows_progress);
  }

  @Override
  public void hideBottomProgress() {
    // The guard skips calls made after the fragment is detached. bottomProgress itself is set in
    // onCreateView.
    if (!isAdded()) {
        return;
    }

    bottomProgress.setVisibility(View.GONE);
  }

  @Override
  public void showBottomProgress() {
    if (!isAdded()) {
      return;
    }

    bottomProgress.setVisibility(View.VISIBLE);
  }

  /**
   * Rows receive the logged-in profile id and send their clicks back to this fragment as
   * InteractionListener.
   */
  private class FollowsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
          Context context = parent.getContext();
          LayoutInflater layoutInflater = LayoutInflater.from(context);
          View view = layoutInflater.inflate(R.layout.follow_item, parent, false);
          String profileId = mLoggedProfileId;
          return new FollowsViewHolder(context, view, FollowDetailsFragment.this, profileId);
      }

      @Override
      public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
          FollowsViewHolder followsViewHolder = (FollowsViewHolder) holder;
          // position indexes followDetailsList, whose size getItemCount reports.
          Profile profile = followDetailsList.get(position);
          followsViewHolder.bind(followingList, "timeline", profile);
      }

      @Override
      public int getItemCount() {
          return followDetailsList.size();
      }
  }
}
