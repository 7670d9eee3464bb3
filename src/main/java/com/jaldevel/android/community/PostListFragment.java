/*
 * Shows the community timeline as a RecyclerView of posts, with optional header rows (a
 * photo-upload card, an update-weight box and, for non-premium users once a native ad has loaded,
 * an ad row) above them. The fragment acts as the view for PostListPresenter: the presenter is
 * created in onCreate and calls back into methods such as showNewPosts, showOlderPosts,
 * updatePosts and removePost, all of which edit the shared postVector list and notify the adapter.
 * Header offsets come from headerCount, so every adapter position is shifted by the number of
 * visible header rows. State is kept across recreation through onSaveInstanceState and setState,
 * and PostEvent updates arrive through EventBus between onStart and onStop. Child screens such as
 * post details, likers, profiles, the camera and the cropper report back through onActivityResult.
 */
package com.jaldevel.android.community;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Community timeline showing a list of posts.
 */
public class PostListFragment extends Fragment implements PostListView, PhotoUploadViewHolder.OnInteractionListener,
                                                          PostViewHolder.InteractionListener,
                                                          CommunityInteractor.PostListInteractor {

    /**
     * Request codes for startActivityForResult, ranging from 1002 to 1006; onActivityResult tells
     * the returning screens apart by these values.
     */
    private static final int REQUEST_NEW_PHOTO = 1001 + 1;
    private static final int REQUEST_PERMISSIONS = 1001 + 2;
    private static final int REQUEST_NEW_POST = 1001 + 3;
    private static final int REQUEST_POST_DETAILS = 1001 + 4;
    private static final int REQUEST_LIKERS = 1001 + 5;
    /**
     * Bundle keys shared by onSaveInstanceState and setState, so each value written on save is
     * read back under the same key.
     */
    private static final String FOLLOWING_LIST = "FOLLOWING_LIST";
    private static final String PREMIUM_SUBSCRIPTION = "PREMIUM_SUBSCRIPTION";
    private static final String ADS_KEYWORDS = "ADSKEYWORDS";
    public static final String TAG = "com.jaldevel.android.community.PostListFragment";
    /**
     * Also read in setState as a saved-state key, defaulting to false when absent.
     */
    public static final String EXTRA_SHOULD_UPDATE_WEIGHT = "EXTRA_SHOULD_UPDATE_WEIGHT";

    private String originTrackingId;
    private String adsKeywords;
    private Context mContext;
    /**
     * Taken from the EXTRA_POST argument when the fragment is first built, and handed to the
     * presenter through getLastPosted.
     */
    private Post lastPosted;
    /**
     * Absolute path of the file given to the camera, saved in the instance state so it survives
     * recreation while the camera is open and can be uploaded once REQUEST_NEW_PHOTO returns.
     */
    private String photoUrl;
    private boolean premium;
    /**
     * Metered-network flag and screen density, each read once in onCreate and passed to every
     * PostViewHolder bind.
     */
    private boolean activeNetworkMetered;
    private int densityDpi;
    /**
     * Set from outside; together with shouldShowAds it decides whether the ad row counts as a
     * header in headerCount and getItemViewType.
     */
    public boolean mNativeAdLoaded = false;


    /**
     * Implemented by the parent fragment or the host activity to learn about a new profile photo
     * URL.
     */
    public interface OnListFragmentInteractionListener {
        void onImageChanged(String photoUrl);
    }

    /**
     * Set from the activity in onAttach and from the parent fragment in onCreateView; onAttach
     * runs first, so a parent fragment that implements the interface replaces the activity.
     * Cleared in onDetach.
     */
    private OnListFragmentInteractionListener mListener;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Posts in display order, newest at index 0; adapter positions equal the list index plus
     * headerCount.
     */
    private ArrayList<Post> postVector = new ArrayList<>();
    private PostsRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Header flags read by headerCount, getItemViewType and getItemCount; changing one without
     * notifying the adapter leaves stale rows.
     */
    private boolean showPhotoUpload = false;
    private boolean showUpdateWeightBox = false;
    /**
     * Ids of followed authors, passed to each bound post and to child screens, and replaced by the
     * list they return.
     */
    private ArrayList<String> followingList = new ArrayList<>();
    private ProgressBar bottomProgress;
    private PostListPresenter presenter;
    private RemoteConfigHelper remoteConfigHelper;

    public PostListFragment() {
    }

    /**
     * Builds the fragment with only the tracking id in its arguments; setState reads them back
     * when there is no saved state.
     */
    public static PostListFragment newInstance(String originTrackId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ORIGIN_TRACK", originTrackId);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the single-argument factory, plus a post that setState stores as lastPosted.
     */
    public static PostListFragment newInstance(String originTrackId, Post post) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ORIGIN_TRACK", originTrackId);
        args.putParcelable("EXTRA_POST", post);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: the presenter is created before setState, and presenter.init runs only after
     * posts, tracking id and flags are restored from saved state or arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        presenter = Injector.providePostListPresenter(this, context, this);
        setupConnectivity(context);
        setupDensity(context);
        setState(savedInstanceState);
        presenter.init();
    }

    private void setupDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        densityDpi = metrics.densityDpi;
    }

    private void setupConnectivity(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkMetered = connMgr.isActiveNetworkMetered();
    }

    /**
     * Saved state takes priority over the arguments: when a bundle exists, every saved field is
     * restored and the arguments are ignored, including lastPosted.
     */
    private void setState(Bundle savedState) {
        if (savedState != null) {
            ArrayList<Post> previousPosts = savedState.getParcelableArrayList("EXTRA_POST_LIST");
            postVector.addAll(previousPosts);
            originTrackingId = savedState.getString("EXTRA_ORIGIN_TRACK");
            photoUrl = savedState.getString("EXTRA_URI");
            // Replaces the initial list with the saved one instead of merging into it.
            followingList = savedState.getStringArrayList(FOLLOWING_LIST);
            premium = savedState.getBoolean(PREMIUM_SUBSCRIPTION);
            adsKeywords = savedState.getString(ADS_KEYWORDS);
            showUpdateWeightBox = savedState.getBoolean(EXTRA_SHOULD_UPDATE_WEIGHT, false);
            return;
        }
        // First creation path: only the tracking id and the optional post come from the arguments.
        Bundle args = getArguments();
        if (args == null)
            return;
        originTrackingId = args.getString("EXTRA_ORIGIN_TRACK");
        lastPosted = args.getParcelable("EXTRA_POST");
    }


    /**
     * The recycler, swipe layout and progress bar are set up before presenter.initView so
     * presenter callbacks that touch them find them ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posts_list, container, false);

        setupBottomProgress(view);
        setupRecycler(view);
        setupSwipeRefresh(view);
        setupFab();
        setupPhotoUploadCard(view);

        attachInteractionListener();
        presenter.initView();
        setPostListBackPressed(view);
        return view;
    }

    /**
     * Touch-mode focus is needed so the root view receives key events at all.
     */
    private void setPostListBackPressed(View view) {

        view.setFocusableInTouchMode(true);
        // Back key scrolls to the top and refreshes instead of leaving, unless already at the top
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                try {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back press; returning false lets the normal
                        // back handling run, which happens when the first visible row is already 0
                        // or an exception occurs.
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                                != 0) {
                            // Jumping to row 5 first keeps the smooth scroll short; e.g. with row
                            // 40 visible, the list snaps to 5 and then animates to 0.
                            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                                    > 5) {
                                recyclerView.scrollToPosition(5);
                            }
                            recyclerView.smoothScrollToPosition(0);
                            swipeRefreshLayout.setRefreshing(true);
                            presenter.presentNewerPosts();
                            return true;
                        }
                    }
                } catch (Exception ignored) {

                }
                return false;
            }
        });
    }

    /**
     * The host activity must implement MainFabInteractor, as the cast assumes; a tap asks the
     * presenter to start writing a post.
     */
    private void setupFab() {
        ((MainFabInteractor) getActivity()).setFabOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.writePost();
            }
        });
    }

    private void setupBottomProgress(View view) {
        bottomProgress = view.findViewById(R.id.bottom_posts_progress);
    }

    /**
     * Registering with EventBus delivers any sticky PostEvent at once; stop and unregister happen
     * in onStop so no events reach a stopped fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        presenter.start();
        remoteConfigHelper.refreshRemoteConfig();
    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent event) {
        // Created and deleted events are ignored here; every other event replaces the matching
        // post in place.
        if (event.getEvent() == PostEvent.Event.CREATED || event.getEvent() == PostEvent.Event.DELETED) {
            return;
        }
        Post post = event.getPost();
        updatePost(post);
    }

    private void setupSwipeRefresh(View view) {
        swipeRefreshLayout = view.findViewById(R.id.posts_swiperef);
        swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.ds_progressbar_colors));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.presentNewerPosts();
            }
        });
    }

    /**
     * The adapter is kept across view recreation, so rebuilding the view reuses the same data and
     * holders logic.
     */
    private void setupRecycler(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.posts_recycler);
        if (adapter == null) {
            adapter = new PostsRecyclerViewAdapter();
        }
        // A LinearLayoutManager can belong to only one RecyclerView, so a newly inflated recycler
        // gets a fresh manager.
        if (layoutManager == null || recyclerView.getLayoutManager() != layoutManager) {
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        }
        // Zero change duration makes notifyItemChanged rebind without a cross-fade between old and
        // new holder.
        recyclerView.getItemAnimator().setChangeDuration(0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 30 items, scrolling until row 20 is first visible meets 20 >= 30 -
                // 10 and asks for older posts; the call repeats on each further scroll past that
                // point.
                int count = recyclerView.getLayoutManager().getItemCount();
                // Load older posts when close to the end of the list
                if (layoutManager.findFirstVisibleItemPosition() >= count - 10) {
                    presenter.presentOlderPosts();
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on every view creation, so a parent fragment implementing the interface always wins
     * over the activity set in onAttach.
     */
    private void attachInteractionListener() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) parentFragment;
        }
    }

    /**
     * Writes the same keys that setState reads; the post list is copied into a fresh ArrayList for
     * the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("EXTRA_POST_LIST", new ArrayList<Post>(postVector));
        outState.putString("EXTRA_ORIGIN_TRACK", originTrackingId);
        outState.putString("EXTRA_URI", photoUrl);
        outState.putStringArrayList(FOLLOWING_LIST, followingList);
        outState.putBoolean(PREMIUM_SUBSCRIPTION, premium);
        outState.putString(ADS_KEYWORDS, adsKeywords);
        outState.putBoolean(EXTRA_SHOULD_UPDATE_WEIGHT, showUpdateWeightBox);
        presenter.saveState();
        // Removes the child fragment hosted by the update-weight row before the state is saved,
        // allowing state loss since saving is already under way.
        adapter.removeFragments();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Only falls back to the activity when no listener has been set yet.
        if (mListener == null && context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void showOlderPosts(List<Post> olderPosts) {
        addPosts(olderPosts);
    }

    /**
     * Skipped when the fragment is detached or its view was never built; otherwise new posts are
     * added at the top and the swipe spinner stops.
     */
    @Override
    public void showNewPosts(List<Post> newerPosts) {
        if (!isAdded() || recyclerView == null) {
            return;
        }
        addPostsOnTop(newerPosts);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showNewerPost(Post post) {
        if (!isAdded() || recyclerView == null) {
            return;
        }
        addPostOnTop(post);
    }

    /**
     * Turns on the weight header row and redraws everything, since every post shifts down by one
     * position.
     */
    @Override
    public void showUpdateWeight() {
        showUpdateWeightBox = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes an already bound card visible at once and also rebinds row 0 so a later bind reflects
     * the flag.
     */
    @Override
    public void showUploadPhotoBox() {
        showPhotoUpload = true;
        View view = recyclerView.findViewById(R.id.relativel_upload_photo_community);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        adapter.notifyItemChanged(0);
    }

    /**
     * The adapter is only notified when the card's view is currently found inside the recycler.
     */
    @Override
    public void hideUploadPhotoBox() {
        showPhotoUpload = false;
        View view = recyclerView.findViewById(R.id.relativel_upload_photo_community);
        if (view != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFailLoadingMessage() {
        if (isAdded()) {
            Toast.makeText(mContext, R.string.fail_loading_posts, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Newest post, or null when the list is empty.
     */
    @Override
    public Post getTopPost() {
        if (postVector.size() > 0) {
            return postVector.get(0);
        }
        return null;
    }

    /**
     * Oldest loaded post, the last one in the list, or null when the list is empty.
     */
    @Override
    public Post getOlderPost() {
        if (postVector.size() == 0) {
            return null;
        }
        return postVector.get(postVector.size() - 1);
    }

    @Override
    public Post getLastPosted() {
        return lastPosted;
    }

    @Override
    public List<Post> getPosts() {
        return postVector;
    }

    @Override
    public void hideBottomProgress() {
        if (!isAdded()) return;
        bottomProgress.setVisibility(View.GONE);
    }

    @Override
    public void showBottomProgress() {
        if (!isAdded()) return;
        bottomProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTopProgress() {
        if (!isAdded()) return;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Replaces the whole list and redraws all rows.
     */
    @Override
    public void updatePosts(List<Post> posts) {
        postVector.clear();
        postVector.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses equals to find the post; e.g. with only the photo card shown, removing list index 3
     * notifies adapter position 4. Unknown posts are ignored.
     */
    @Override
    public void removePost(Post post) {
        int index = postVector.indexOf(post);
        if (index < 0) {
            return;
        }
        postVector.remove(index);
        adapter.notifyItemRemoved(index + headerCount());
    }

    @Override
    public void onEditPost(Post post) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        Intent intent = PostEditorActivity.createEditPost(getContext(), post, 9);
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
        startActivityForResult(intent, 1010, bundle);
    }

    /**
     * Does nothing while detached; opens the editor with a scene transition and returns through
     * REQUEST_NEW_POST.
     */
    @Override
    public void showPostEditor() {

        if (getActivity() == null || !isAdded()) {
            return;
        }

        Intent intent = PostEditorActivity.createIntent(getActivity(), null, 1);
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
        startActivityForResult(intent, REQUEST_NEW_POST, bundle);
    }

    @Override
    public void newPost(Post post) {
        showNewerPost(post);
    }

    @Override
    public void setLastPosted(Post post) {
        lastPosted = null;
    }

    @Override
    public void showNotPublishedMessage() {
        Toast.makeText(getContext(), getString(R.string.post_not_published_yet), Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onUploadClick() {
        presenter.presentPhotoChooser();
    }

    @Override
    public void onDismissClick() {
        presenter.dismissUploadPhoto();
    }

    /**
     * True only when some installed app can handle the image-capture intent.
     */
    @Override
    public boolean canTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return takePictureIntent.resolveActivity(getContext().getPackageManager()) != null;
    }

    /**
     * Both camera and storage-write permission must be granted.
     */
    @Override
    public boolean hasTakePicturePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) ==
               PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                   PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void showRequestPermissionDialog() {
        ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_PERMISSIONS);
    }

    /**
     * Only the first result, the camera permission given the order requested, is checked before
     * opening the picture chooser.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showSelectPicture();
        }
    }

    /**
     * Forwards the new photo URL to the listener, doing nothing when none is set or the fragment
     * is detached.
     */
    @Override
    public void showProfile(String photoUrl) {
        if (mListener == null || !isAdded()) {
            return;
        }
        mListener.onImageChanged(photoUrl);
    }

    /**
     * Only affects the progress bar when the upload card is currently bound in the recycler.
     */
    @Override
    public void showUploadPhotoProgress() {
        View view = recyclerView.findViewById(R.id.progress_upload_photo_community);
        if (view != null) {
            ((ProgressBar) view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUploadPhotoProgress() {
        View view = recyclerView.findViewById(R.id.progress_upload_photo_community);
        if (view != null) {
            ((ProgressBar) view).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the equal post in place and rebinds just its row, shifted by the header rows;
     * unknown posts are ignored.
     */
    @Override
    public void updatePost(Post post) {
        int index = findPost(post);
        if (index < 0) {
            return;
        }
        postVector.set(index, post);
        adapter.notifyItemChanged(index + headerCount());
    }

    /**
     * Linear scan with equals, returning -1 when no post matches.
     */
    private int findPost(Post post) {
        for (int i = 0; i < postVector.size(); i++) {
            if (postVector.get(i).equals(post)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The header rows shown before the posts: the photo card, the weight box and the ad.
     */
    private int headerCount() {
        // Example: photo card shown, weight box hidden, ads shown and loaded gives 1 + 0 + 1 = 2.
        return (showPhotoUpload ? 1 : 0) + (showUpdateWeightBox ? 1 : 0)
                + (shouldShowAds() && mNativeAdLoaded ? 1 : 0);
    }

    /**
     * The FileProvider URI is passed as EXTRA_OUTPUT so the camera writes the full image into
     * imageFile; the path is kept in photoUrl for the upload after REQUEST_NEW_PHOTO returns.
     */
    @Override
    public void openCamera(File imageFile) {

        photoUrl = imageFile.getAbsolutePath();
        Uri photoURI = FileProvider.getUriForFile(getContext(),
                getContext().getString(R.string.fileprovider_authority),
                imageFile);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(takePictureIntent, REQUEST_NEW_PHOTO);
    }

    @Override
    public void showFailTakePictureMessage() {
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.take_picture_failed), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Each branch matches one request code and requires RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_PHOTO && resultCode == Activity.RESULT_OK) {
            presenter.uploadPhoto(photoUrl);
        } else if (requestCode == REQUEST_POST_DETAILS && resultCode == Activity.RESULT_OK) {
            // Details and profile screens both return here; the following list they send back
            // replaces the local one, and a full redraw refreshes follow state on every row.
            Post post = data.getParcelableExtra("EXTRA_POST");
            followingList = data.getStringArrayListExtra("EXTRA_STRING_ARRAY_LIST");
            if (post != null) {
                updatePost(post);
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_LIKERS & resultCode == Activity.RESULT_OK) {
            followingList = data.getStringArrayListExtra("EXTRA_STRING_ARRAY_LIST");
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Result of the crop image activity
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Uploads the cropped image using its URI string rather than a file path.
            Uri resultUri = result.getUri();
            presenter.uploadPhoto(resultUri.toString());
        } else if (requestCode == REQUEST_NEW_POST && resultCode == Activity.RESULT_OK && data != null) {
            // A photo with non-empty text is posted as a post with photo, a photo alone as a photo
            // post, and without a photo only the text is posted, e.g. a message "hi" and no
            // EXTRA_URI calls presentNewPost("hi").
            Bundle bundle = data.getExtras();
            CharSequence message = bundle.getCharSequence(Intent.EXTRA_TEXT, null);
            String postPhotoUrl = bundle.getString("EXTRA_URI");
            if (postPhotoUrl != null) {
                if (message != null && message.length() > 0) {
                    presenter.presentNewPost(message, postPhotoUrl);
                } else {
                    presenter.presentNewPhoto(postPhotoUrl);
                }
            } else {
                presenter.presentNewPost(message);
            }
        }
    }

    /**
     * Called by the owner with results it received; opens the post editor when the notification
     * request returns OK.
     */
    public void handleNotificationRequest(int requestCode, int resultCode, Intent data) {
        if (requestCode == CommunityFragment.REQUEST_NOTIFICATIONS & resultCode == Activity.RESULT_OK) {
            showPostEditor();
        }
    }

    /**
     * Passes this fragment so the cropper's result comes back to onActivityResult under
     * CropImage's request code.
     */
    @Override
    public void showSelectPicture() {
        ActivityUtils.startCropImage(getContext(), this);
    }

    /**
     * Appends older posts at the end and redraws all rows.
     */
    void addPosts(List<Post> posts) {
        postVector.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    void addPostsOnTop(List<Post> posts) {
        // When the list holds exactly one post, the new posts are appended after it; otherwise
        // they are inserted ahead of the existing ones.
        if (postVector.size() == 1) {
            postVector.addAll(posts);
        } else {
            postVector.addAll(0, posts);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inserts a single post at index 0 and redraws all rows.
     */
    void addPostOnTop(Post post) {
        postVector.add(0, post);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns through REQUEST_POST_DETAILS, which brings back the updated post and following list.
     */
    @Override
    public void onCommentsClick(Post post) {
        Intent intent = PostDetailsActivity.createIntent(getContext(), followingList, post);
        startActivityForResult(intent, REQUEST_POST_DETAILS);
    }

    @Override
    public void onLikesClick(Post post) {
        Intent intent = LikesActivity.createIntent(getContext(), post.getId(), followingList);
        startActivityForResult(intent, REQUEST_LIKERS);
    }

    @Override
    public void onUserPhotoClick(Post post) {
        showPublicProfile(post);
    }

    @Override
    public void onUserNameClick(Post post) {
        showPublicProfile(post);
    }

    @Override
    public void onUserGoalClick(Post post) {
        showPublicProfile(post);
    }

    /**
     * Shares REQUEST_POST_DETAILS with the comments screen, so a follow change made on the profile
     * is taken back the same way.
     */
    private void showPublicProfile(Post post) {
        Intent intent = PublicProfileActivity.createIntent(getContext(),
                                                           post.getAuthorId(),
                                                           post.getName(),
                                                           post.getPhotoUrl(),
                                                           post.getTagline(),
                                                           followingList);
        startActivityForResult(intent, REQUEST_POST_DETAILS);
    }

    /**
     * Appends to the current list without checking for duplicates.
     */
    @Override
    public void setFollowing(List<String> following) {
        followingList.addAll(following);
    }

    /**
     * Adds the author only once; a repeated id is ignored.
     */
    @Override
    public void addFollowing(String authorId, String postId) {
        if (followingList.contains(authorId)) {
            return;
        }
        followingList.add(authorId);
    }

    /**
     * Removes the first occurrence of the author id, if present.
     */
    @Override
    public void removeFollowing(String authorId, String postId) {
        followingList.remove(authorId);
    }

    @Override
    public void showFailPostingMessage() {
        Toast.makeText(getContext(), "falha ao enviar o post", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void setKeywords(String adsKeywords) {
        this.adsKeywords = adsKeywords;
    }

    @Override
    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    @Override
    public void dismissPhotoChooser() {
    }

    private void setupPhotoUploadCard(View base) {
    }

    @Override
    public String getUserPhotoUrl() {
        return null;
    }

    @Override
    public boolean shouldOfferFreetrial() {
        return false;
    }

    @Override
    public void scrollToTop() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    /**
     * Reads a flag from the host activity's intent; any exception, such as a missing activity, is
     * logged and reported as false.
     */
    @Override
    public boolean shouldForceUpdate() {

        try {
            return getActivity().getIntent()
                    .getBooleanExtra("key_force_show_update_weighing_alert", false);
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    /**
     * Ads show only for a loaded user who is not premium; with no profile or no user it returns
     * false.
     */
    public boolean shouldShowAds() {
        User user = (DSApplication.getProfile() != null) ? DSApplication.getProfile().getUser() : null;
        return user != null && !user.isPremium();
    }

    /**
     * Maps adapter positions to header rows first and posts after them; headers appear in the
     * order ad, update weight, photo card.
     */
    private class PostsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type ids returned by getItemViewType and read in onCreateViewHolder.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        private static final int UPDATE_WEIGHT = 2;
        private static final int TYPE_ADS = 3;

        /**
         * Post rows and the weight box get their own holders; any other type is built as the photo
         * upload card.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == TYPE_ITEM) {
                View view = inflater.inflate(R.layout.view_post_community, parent, false);
                return new PostViewHolder(context, view, PostListFragment.this);
            } else if (viewType == UPDATE_WEIGHT) {
                View view = inflater.inflate(R.layout.view_fragment_container, parent, false);
                return new UpdateWeightViewHolder(view, getChildFragmentManager());
            } else {
                // Reached for TYPE_HEADER and for every other type that is neither a post nor the
                // weight box.
                View view = inflater.inflate(R.layout.card_upload_photo_community, parent, false);
                return new PhotoUploadViewHolder(view, PostListFragment.this);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof PostViewHolder) {
                PostViewHolder holder = (PostViewHolder) viewHolder;
                // Skip the header rows shown before the posts
                // Must match the header rows counted in getItemViewType. With the photo card and
                // the weight box both shown, adapter position 2 maps to postVector index 0.
                int base = headerCount();
                // Subtracting the header count turns the adapter position into a postVector index.
                Post post = postVector.get(position - base);
                if (post != null) {
                    holder.bind(followingList,
                            "timeline",
                            post,
                            activeNetworkMetered,
                            densityDpi);
                    holder.hideHearth();
                }
            } else if (viewHolder instanceof UpdateWeightViewHolder) {
                UpdateWeightViewHolder holder = (UpdateWeightViewHolder) viewHolder;
                holder.bind();
            } else {
                PhotoUploadViewHolder holder = (PhotoUploadViewHolder) viewHolder;
                holder.bind();
            }
        }

        /**
         * Builds the list of shown headers and returns the entry at this position; e.g. with ads
         * and the photo card shown, positions 0 and 1 are headers and position 2 is the first
         * post.
         */
        @Override
        public int getItemViewType(int position) {

            List<Integer> type = new ArrayList(2);

            if (shouldShowAds() && mNativeAdLoaded) {
                type.add(TYPE_ADS);
            }
            if (showUpdateWeightBox) {
                type.add(UPDATE_WEIGHT);
            }
            if (showPhotoUpload) {
                type.add(TYPE_HEADER);
            }

            // Positions beyond the headers are posts.
            if (type.size() > 0 && position < type.size()) {
                return type.get(position);
            }

            return TYPE_ITEM;
        }

        /**
         * Counts the posts plus the photo card and weight box; e.g. 10 posts with both shown gives
         * 12.
         */
        @Override
        public int getItemCount() {
            int base = 0;
            base = showPhotoUpload ? base + 1 : base;
            base = showUpdateWeightBox ? base + 1 : base;
            return postVector.size() + base;
        }

        /**
         * Looks up the child fragment in the fragment container used by the update-weight row and
         * removes it synchronously.
         */
        public void removeFragments() {

            FragmentManager fm = getChildFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                FragmentTransaction transaction = FragmentUtils.ensureTransaction(fm);
                transaction.remove(fragment);
                transaction.commitNowAllowingStateLoss();
            }
        }
    }

}
