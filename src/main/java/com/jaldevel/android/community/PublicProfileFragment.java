/*
 * Shows one user's public profile as a list with a header row followed by that user's posts.
 * onViewCreated asks the profile interactor for the profile, and the result comes back through the
 * callbacks registered in onStart. onPublicProfile stores the profile and then asks for the
 * logged-in profile id. The adapter is built only when that id arrives, because the header needs
 * it. Scrolling near the end asks the post interactor for older posts, which onPosts appends to
 * the same shared Profile. Screens opened for a result return an updated following list, which is
 * forwarded to the host activity.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.GoogleAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicProfileFragment extends Fragment implements PostViewHolder.InteractionListener,
        PublicProfileInteractor.InteractorCallbacks, PostInteractor.InteractorCallbacks,
        PublicProfileViewHolder.InteractionListener,
        PublicProfileInteractor.GetLoggedProfileIdCallbacks {

    /**
     * Request codes that onActivityResult uses to tell which opened screen is returning.
     */
    private static final int REQUEST_LIKERS = 1006;
    public static final int REQUEST_FOLLOWS = 1009;
    private static final int REQUEST_POST_DETAILS = 1005;
    /**
     * Page size for both the first profile load and each request for older posts.
     */
    private static final int POST_QTY = 30;
    /**
     * Read from arguments or saved state; name and tagline become the action bar title and
     * subtitle.
     */
    private String id;
    private String name;
    private String photoUrl;
    private String tagline;
    public static final String TAG = "PUBLIC_PROFILE_FRAGMENT";
    private MyAdapter adapter;

    private int densityDpi;
    @BindView(R.id.recycler_public_profile_community)
    RecyclerView recycler;
    private Unbinder unbinder;
    /**
     * Ids handed to the header and to every screen opened from here; replaced whenever one of
     * those screens returns a new list.
     */
    private ArrayList<String> followingList;
    /**
     * Set in onPublicProfile and passed to MyAdapter as the same object, so posts appended by the
     * adapter are seen by the scroll listener, which reads this list.
     */
    private Profile publicProfile;
    private GoogleAnalyticsHelper gaHelper;
    /**
     * Id of the post used as the cursor for the last older-posts request; it stops repeated scroll
     * events from sending the same request again.
     */
    private String lastRequestPostId;
    private PublicProfileInteractor profileInteractor;
    private PostInteractor postInteractor;

    /**
     * Must be set before MyAdapter is created, because the header view holder receives it at
     * creation.
     */
    private String loggedProfileId;
    private InteractionListener listener;

    /**
     * The bundle keys match the ones read in setStateInfo and written in onSaveInstanceState.
     */
    public static PublicProfileFragment newInstance(String authorId, String name, String photoUrl,
                                                    String tagline, ArrayList<String> profileList) {
        Bundle args = new Bundle();
        args.putString("EXTRA_POST_AUTHOR_ID", authorId);
        args.putString("EXTRA_NAME", name);
        args.putString("EXTRA_URI", photoUrl);
        args.putString("EXTRA_TAGLINE", tagline);
        args.putStringArrayList("EXTRA_STRING_ARRAY_LIST", profileList);
        PublicProfileFragment fragment = new PublicProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence, so a recreated fragment keeps the following list as last
        // updated by a returning screen rather than the one from its original arguments.
        setStateInfo(savedInstanceState != null ? savedInstanceState : getArguments());
        Context context = getContext();
        this.profileInteractor = Injector.providePublicProfileInteractor(context);
        this.postInteractor = Injector.providePostInteractor(context);
        // Handed to every PostViewHolder bind.
        this.densityDpi = getResources().getDisplayMetrics().densityDpi;
        this.gaHelper = Injector.provideGoogleAnalyticsHelper(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement InteractionListener, otherwise this cast throws
        // ClassCastException.
        listener = (InteractionListener) context;
    }

    private void setStateInfo(Bundle bundle) {
        this.id = bundle.getString("EXTRA_POST_AUTHOR_ID");
        this.name = bundle.getString("EXTRA_NAME");
        this.photoUrl = bundle.getString("EXTRA_URI");
        this.tagline = bundle.getString("EXTRA_TAGLINE");
        this.followingList = bundle.getStringArrayList("EXTRA_STRING_ARRAY_LIST");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("EXTRA_POST_AUTHOR_ID", id);
        outState.putString("EXTRA_NAME", name);
        outState.putString("EXTRA_URI", photoUrl);
        outState.putString("EXTRA_TAGLINE", tagline);
        outState.putStringArrayList("EXTRA_STRING_ARRAY_LIST", followingList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_profile, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        // Falls back to a direct lookup if binding left the field null.
        if (this.recycler == null) {
            this.recycler = (RecyclerView) view.findViewById(R.id.recycler_public_profile_community);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Results are delivered only through listeners registered in onStart, to onPublicProfile
        // or onPublicProfileFail.
        this.profileInteractor.getPublicProfile(this.id, POST_QTY);
    }

    /**
     * Refresh path; its result goes to onUpdatePublicProfile, which changes only the header counts
     * and follow flag.
     */
    public void updatePublicProfile() {
        this.profileInteractor.updatePublicProfile(this.id, POST_QTY);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop keep callbacks limited to the started
        // state.
        EventBus.getDefault().register(this);
        this.profileInteractor.registerListeners(this);
        this.postInteractor.registerListeners(this);
        this.gaHelper.logViewProfile();
    }

    @Override
    public void onStop() {
        this.profileInteractor.unregisterListeners();
        this.postInteractor.unregisterListeners();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because it is sticky, the last PostEvent posted is also delivered right at registration in
     * onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent event) {
        // The adapter is null until the logged-in id has arrived. Created and deleted events are
        // skipped because updatePost only replaces posts already in the list.
        if (this.adapter != null && event.getEvent() != PostEvent.Event.CREATED && event.getEvent() != PostEvent.Event.DELETED) {
            this.adapter.updatePost(event.getPost());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(name);
        actionBar.setSubtitle(tagline);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Follow changes made on the follow details screen need fresh counts from the server.
        if (requestCode == REQUEST_FOLLOWS && resultCode == Activity.RESULT_OK) {
            updatePublicProfile();
        }
        if (requestCode == REQUEST_POST_DETAILS && resultCode == Activity.RESULT_OK) {
            // This result carries both the possibly edited post and the following list. The list
            // is also pushed to the host through the listener.
            Post post = data.getParcelableExtra("EXTRA_POST");
            this.followingList = data.getStringArrayListExtra("EXTRA_STRING_ARRAY_LIST");
            listener.onFollowingListUpdated(followingList);
            if (post != null)
                this.adapter.updatePost(post);
        }

        // Only the local list is replaced; the header is not rebound here.
        boolean updateEditedLiker = (requestCode == REQUEST_LIKERS) & (resultCode == Activity.RESULT_OK);
        if (updateEditedLiker) {
            this.followingList = data.getStringArrayListExtra("EXTRA_STRING_ARRAY_LIST");
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife view bindings made in onCreateView.
        this.unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onEditPost(Post post) {
        // Opens the post editor with a scene transition.
        Intent intent = PostEditorActivity.createEditPost(getContext(), post, 9);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity());
        startActivityForResult(intent, 1010, options.toBundle());
    }


    @Override
    public void onCommentsClick(Post post) {
        Intent intent = PostDetailsActivity.createIntent(getContext(), this.followingList, post);
        startActivityForResult(intent, REQUEST_POST_DETAILS);
    }

    @Override
    public void onLikesClick(Post post) {
        Intent intent = LikesActivity.createIntent(getContext(), post.getId(), this.followingList);
        startActivityForResult(intent, REQUEST_LIKERS);
    }

    @Override
    public void onUserPhotoClick(Post post) {
        this.showPublicProfile(post);
    }

    @Override
    public void onUserNameClick(Post post) {
        this.showPublicProfile(post);
    }

    @Override
    public void onUserGoalClick(Post post) {
        this.showPublicProfile(post);
    }

    @Override
    public void onPublicProfileFail(Throwable throwable) {
        Toast.makeText(getContext(), getString(R.string.load_profile_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdatePublicProfile(Profile profile) {
        this.adapter.updateProfile(profile);
    }

    @Override
    public void onUpdatePublicProfileFail(Throwable throwable) {
        Toast.makeText(getContext(), getString(R.string.load_profile_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the author's own public profile with the current following list. It reuses
     * REQUEST_POST_DETAILS, so its result is handled like a return from post details.
     */
    private void showPublicProfile(Post post) {
        String authorId = post.getAuthorId();
        String tagline = post.getTagline();
        String photoUrl = post.getPhotoUrl();
        String name = post.getName();
        Intent intent = PublicProfileActivity.createIntent(getContext(),
                authorId, name, photoUrl, tagline, this.followingList);
        startActivityForResult(intent, REQUEST_POST_DETAILS);
    }

    @Override
    public void onPublicProfile(Profile profile) {
        // publicProfile has to be set before onLoggedProfileIdSuccess runs, because that method
        // builds the adapter from it.
        this.profileInteractor.getLoggedProfileId(this);
        this.publicProfile = profile;
    }

    @Override
    public void onPosts(List<Post> posts) {
        // Appends the page after the existing posts and refreshes the list.
        this.adapter.addOlderPosts(posts);
    }

    @Override
    public void onPostsFail(Throwable throwable) {
        // Clearing the cursor lets the next scroll retry the same request.
        this.lastRequestPostId = null;
        Toast.makeText(getContext(), getString(R.string.fail_loading_posts), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoggedProfileIdSuccess(String loggedProfileId) {
        // The id request can finish after the fragment is detached, when getContext would be null.
        if (!isAdded()) {
            return;
        }
        this.loggedProfileId = loggedProfileId;

        adapter = new MyAdapter(publicProfile, getContext());

        // recycler is null if the view has already been destroyed.
        if (this.recycler != null) {
            this.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // Pages older posts in as the user nears the end of the list.
            this.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // This holds the first visible position. Loading starts when it is within 10
                    // of the item count; with 31 items (a header and 30 posts), that is at
                    // position 21 or later.
                    int lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    if (lastVisibleItem >= totalItemCount - 10) {
                        // Without posts there is no cursor to page from.
                        if (publicProfile.getPostList().isEmpty()) {
                            return;
                        }
                        // With 31 items, index 29 is the 30th and last post, so the oldest loaded
                        // post becomes the cursor.
                        Post post = publicProfile.getPostList().get(totalItemCount - 2); // the items count includes the profile header
                        if (lastRequestPostId != null && post.getId().equals(lastRequestPostId)) {
                            return;
                        }
                        lastRequestPostId = post.getId();
                        // The result arrives at onPosts or onPostsFail.
                        postInteractor.getUserTimelineOlderPosts(post.getAuthorId(), post.getId(), POST_QTY);
                    }
                }
            });
            this.recycler.setAdapter(adapter);
        }
    }

    @Override
    public void onLoggedProfileIdFailure(String error) {
        Toast.makeText(getContext(), getString(R.string.load_profile_failed), Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onFollowersClick() {
        // Passes type 1 for followers and 0 for following. The REQUEST_FOLLOWS result triggers a
        // profile refresh.
        showFollowDetailsActivity(1);
    }

    @Override
    public void onFollowingClick() {
        showFollowDetailsActivity(0);
    }


    /**
     * Position 0 is the profile header, and position n shows post n-1 of the shared profile's post
     * list.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int HEADER = 0;
        private static final int POST = 1;
        private final Profile profile;
        private android.content.Context context;

        public MyAdapter(Profile profile, android.content.Context context) {
            this.profile = profile;
            this.context = context;
        }

        public void updatePost(Post post) {
            // Matching uses Post.equals through indexOf; a post that is not in the list is
            // ignored.
            int position = this.profile.getPostList().indexOf(post);
            if (position >= 0) {
                this.profile.getPostList().set(position, post);
                adapter.notifyItemChanged(position + 1); //plus 1 because of profile header item
            }
        }

        /**
         * Copies only the follower count, following count and followed flag, and rebinds the
         * header only when one of them differs.
         */
        public void updateProfile(Profile updateData) {
            if (updateData.getFollowersCount() != this.profile.getFollowersCount() ||
                    updateData.getFollowingsCount() != this.profile.getFollowingsCount() ||
                    this.profile.isFollowed() != updateData.isFollowed()) {
                this.profile.setFollowingsCount(updateData.getFollowingsCount());
                this.profile.setFollowersCount(updateData.getFollowersCount());
                this.profile.setFollowed(updateData.isFollowed());
                adapter.notifyItemChanged(HEADER);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (viewType == HEADER) {
                View view = inflater.inflate(R.layout.view_public_profile, parent, false);
                // loggedProfileId is already set, because the adapter is created only after it
                // arrives.
                return new PublicProfileViewHolder(PublicProfileFragment.this, view, loggedProfileId);
            }
            View view = inflater.inflate(R.layout.view_post_community, parent, false);
            return new PostViewHolder(context, view, PublicProfileFragment.this);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PostViewHolder) {
                // Subtracts one to skip the header row.
                Post postItem = this.profile.getPostList().get(position - 1);
                PostViewHolder postViewHolder = (PostViewHolder) holder;
                postViewHolder.bind(new ArrayList<>(), "perfil", postItem, false, densityDpi);
            } else {
                PublicProfileViewHolder publicProfileViewHolder = (PublicProfileViewHolder) holder;
                // The header receives whatever following list the fragment holds at bind time.
                publicProfileViewHolder.bind(this.profile, followingList);
            }
        }

        @Override
        public int getItemCount() {
            // With an empty post list, only the header is shown.
            return this.profile.getPostList().size() + 1;
        }

        void addOlderPosts(List<Post> postList) {
            int pos = this.profile.getPostList().size();
            this.profile.getPostList().addAll(pos, postList);
            // Rebinds every row, the header included.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == HEADER) return HEADER;

            return POST;
        }
    }

    private void showFollowDetailsActivity(int listType) {
        Intent intent = FollowDetailsActivity.createIntent(
                getContext(), listType, this.publicProfile.getId(), this.publicProfile.getUserName(),
                loggedProfileId, "perfil_publico");
        startActivityForResult(intent, REQUEST_FOLLOWS);
    }

    /**
     * Implemented by the host activity; the cast in onAttach requires it.
     */
    interface InteractionListener {
        public void onPostUpdated(Post post);

        public void onFollowingListUpdated(ArrayList<String> followList);
    }

}
