/*
 * Shows the user's own profile as a RecyclerView list whose first row is a profile header and
 * whose remaining rows are posts, acting as the view for a ProfilePresenter obtained from
 * Injector. The presenter is built in onCreate, told to create once the view and adapter exist,
 * and started and stopped with onStart and onStop. It sends data back through the show and update
 * methods, which change the profile and postList fields and refresh the adapter. Header and post
 * clicks open editor, details, likes and follow screens for a result, and onActivityResult routes
 * each result by request code, either to the presenter or to a local list update. Profile, posts
 * and photo URL survive recreation through the saved-instance Bundle, and post events that arrive
 * over EventBus while the fragment is started are applied to matching posts.
 */
package com.jaldevel.android.community;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.util.ActivityUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends Fragment implements ProfileView,
        ProfileViewHolder.OnInteractionListener, PostViewHolder.InteractionListener {

    /**
     * Request codes for startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult match on them, so each must stay distinct from the others and
     * from CropImage's request code.
     */
    public static final int REQUEST_EDIT_POST = 1010;
    private static final int REQUEST_NEW_PHOTO = 1002;
    private static final int REQUEST_PERMISSIONS = 1003;
    private static final int REQUEST_EDIT_NAME = 1004;
    private static final int REQUEST_EDIT_GOAL = 1005;
    private static final int REQUEST_EDIT_ABOUT = 1006;
    private static final int REQUEST_POST_DETAILS = 1007;
    private static final int REQUEST_LIKERS = 1008;
    private static final int REQUEST_FOLLOWS = 1009;
    private OnFragmentInteractionListener mListener;
    /**
     * Posts shown below the header. Adapter position p maps to postList index p - 1, so every
     * change here must be followed by an adapter notification shifted by one.
     */
    private Vector<Post> postList = new Vector<>();
    private ProfileAdapter adapter;
    private ProfilePresenter presenter;
    /**
     * Starts as an empty Profile, so header binding, follow counts and state saving have an object
     * before showProfile replaces it.
     */
    private Profile profile = new Profile();
    /**
     * Only restored and saved here; it is passed to uploadPhoto when a REQUEST_NEW_PHOTO result
     * arrives.
     */
    private String photoUrl;
    private boolean activeNetworkMetered;
    private int densityDpi;
    private RecyclerView recycler;
    /**
     * Passed to LikesActivity and to every post holder; replaced by the list that LikesActivity
     * returns.
     */
    private ArrayList<String> followingList = new ArrayList<>();

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    public ProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before setStateInfo and before onCreateView, which calls presenter.create().
        presenter = Injector.provideProfilePresenter(getContext(), this);

        setStateInfo(savedInstanceState);
    }

    /**
     * On recreation, restores the three values written by onSaveInstanceState under the same keys;
     * on first creation the Bundle is null and the defaults stay. postList is cleared before it is
     * refilled, so restored posts are not appended to posts it already holds.
     */
    private void setStateInfo(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            photoUrl = savedInstanceState.getString("EXTRA_URI");
            profile = savedInstanceState.getParcelable("EXTRA_PROFILE");
            ArrayList<Post> list = savedInstanceState.getParcelableArrayList("EXTRA_POST_LIST");
            postList.clear();
            postList.addAll(list);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = getContext();
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Metered state and density are read once per view creation and passed to every post
        // holder in onBindViewHolder; they are not refreshed while the view exists.
        setupConnectivity(context);
        setupDensity(context);
        setupRecycler(view);

        // Runs after the adapter is attached, so data the presenter sends back during create finds
        // a recycler and adapter to update.
        presenter.create();

        return view;
    }

    private void setupRecycler(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler_profile_community);

        adapter = new ProfileAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering delivers any sticky PostEvent at once on the main thread; after onStop
        // unregisters, only sticky events reach the fragment on its next start.
        EventBus.getDefault().register(this);

        presenter.start();
    }

    @Override
    public void onStop(){
        presenter.stop();

        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignores CREATED and DELETED events and hands the post of every other event to updatePost,
     * which changes nothing when that post is not in postList.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent event) {
        if(event.getEvent() != PostEvent.Event.CREATED && event.getEvent() != PostEvent.Event.DELETED){
            updatePost(event.getPost());
        }

    }

    private void setupDensity(Context context) {
        Resources resources = context.getResources();
        densityDpi = resources.getDisplayMetrics().densityDpi;
    }

    private void setupConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkMetered = manager.isActiveNetworkMetered();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showProfile(Profile profile) {
        this.profile = profile;

        ProfileViewHolder profileHolder = getProfileViewHolder();

        if (profileHolder != null) {
            profileHolder.bind(profile);
        }

        List<Post> list = profile.getPostList();

        if (list != null && list.size() > 0) {
            this.postList.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }

    @Nullable
    private ProfileViewHolder getProfileViewHolder() {
        ProfileViewHolder profileHolder = null;
        View name = recycler.findViewById(R.id.text_name_profile_community);

        if (name != null) {
            RecyclerView.ViewHolder holder = recycler.findContainingViewHolder(name);

            if (holder != null) {
                profileHolder = (ProfileViewHolder) holder;
            }
        }
        return profileHolder;
    }

    @Override
    public void showPosts(List<Post> posts) {
        // Appends to the end and refreshes the whole adapter rather than a range.
        postList.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNewerPost(Post post) {
        // postList index 0 is adapter position 1, just under the header. The refresh is skipped
        // when the fragment is not added or the view has not been built, but the post is still
        // kept for the next bind.
        postList.add(0, post);

        if(isAdded() && recycler != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updatePosts(List<Post> posts) {
        // Replaces all posts, unlike showPosts and showProfile, which append.
        postList.clear();
        postList.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean canTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        return takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null;
    }

    @Override
    public void showSelectPicture() {
        if (getContext() != null) {
            ActivityUtils.startCropImage(getContext(), this);
        }
    }

    @Override
    public boolean hasTakePicturePermission() {
        // Both camera and storage-write permissions must be granted; if either is missing the
        // result is false.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void showRequestPermissionDialog() {
        // Asks for both permissions in one request under REQUEST_PERMISSIONS; the answer arrives
        // in onRequestPermissionsResult.
        if (isAdded()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, cancellations included, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_NEW_PHOTO) {
                presenter.uploadPhoto(photoUrl);
                return;
            }

            if (requestCode == REQUEST_LIKERS) {
                // Replaces the following list with the one LikesActivity returns, so later likes
                // screens and post binds use it.
                followingList = data.getStringArrayListExtra("EXTRA_STRING_ARRAY_LIST");
            }

            if (requestCode == REQUEST_FOLLOWS) {
                // The follows screen returns a diff that is subtracted from the current count:
                // with 10 followings and a diff of 2, the header shows 8.
                int diff = data.getIntExtra("EXTRA_FOLLOWING_DIFF", 0);
                int current = profile.getFollowingsCount();
                int total = current - diff;
                showFollowing(total);
            }

            // The details screen and the editor both return the changed post under EXTRA_POST;
            // updatePost ignores a post that is not in the list.
            if (requestCode == REQUEST_POST_DETAILS || requestCode == REQUEST_EDIT_POST) {
                Post post = data.getParcelableExtra("EXTRA_POST");
                if (post != null) {
                    updatePost(post);
                }
            }

            // The request code of the crop library's activity, which showSelectPicture starts
            // through ActivityUtils.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                handlePhotoUriResult(data);
                return;
            }

            // The three editor results carry the edited text under Intent.EXTRA_TEXT and pass it
            // to the matching presenter method.
            if (requestCode == REQUEST_EDIT_NAME && data != null) {
                handleEditNameResult(data);
                return;
            }

            if (requestCode == REQUEST_EDIT_ABOUT && data != null) {
                handleEditAboutResult(data);
                return;
            }

            if (requestCode == REQUEST_EDIT_GOAL && data != null) {
                handleEditGoalResult(data);
            }
        }
    }

    private void handleEditGoalResult(Intent data) {
        Bundle extras = data.getExtras();
        CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);
        presenter.editGoal(text);
    }

    private void handleEditAboutResult(Intent data) {
        Bundle extras = data.getExtras();
        CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);
        presenter.editAbout(text);
    }

    private void handleEditNameResult(Intent data) {
        Bundle extras = data.getExtras();
        CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);
        presenter.editName(text);
    }

    private void handlePhotoUriResult(Intent data) {
        // Takes the cropped image's URI from the crop result and uploads it by its string form.
        CropImage.ActivityResult result = CropImage.getActivityResult(data);

        Uri resultUri = result.getUri();

        presenter.uploadPhoto(resultUri.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSIONS) {
            // Grant results follow the order of the request, so only grantResults[0], the camera
            // entry, is checked before the picker opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSelectPicture();
            } else {
                if (getActivity() == null) {
                    return;
                }

                // When the system would still show a rationale for both permissions, the request
                // is made again. Otherwise, as after the user chose not to be asked again, a
                // dialog offers to open the app's settings page.
                boolean shouldShowStorage = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean shouldShowCamera = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.CAMERA);

                if (shouldShowStorage && shouldShowCamera) {
                    showRequestPermissionDialog();
                } else {
                    new AlertDialog.Builder(getActivity(), R.style.defaultDialogTheme)
                            .setMessage(getContext().getString(R.string.request_permission_description))
                            .setCancelable(true)
                            .setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton(getContext().getString(R.string.request_permission_positive_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens this app's details screen in system settings, using a
                                    // package: URI built from the app's package name.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showFailTakePictureMessage() {
        Toast.makeText(getActivity(), getString(R.string.take_picture_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the Vector into an ArrayList because putParcelableArrayList takes an ArrayList;
        // the keys match those read in setStateInfo.
        ArrayList<Post> list = new ArrayList<>(postList);
        outState.putString("EXTRA_URI", photoUrl);
        outState.putParcelable("EXTRA_PROFILE", profile);
        outState.putParcelableArrayList("EXTRA_POST_LIST", list);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void showPhoto(String photoUrl) {
        if (isAdded()) {
            View image = recycler.findViewById(R.id.image_profile_community);

            if (image == null) {
                return;
            }

            RecyclerView.ViewHolder holder = recycler.findContainingViewHolder(image);

            if (holder != null) {
                ((ProfileViewHolder) holder).bindPhoto(Uri.parse(photoUrl));
            }

        }

    }

    @Override
    public void showBackgroundPhoto(String photoUrl) {
        if (isAdded()) {
            View image = recycler.findViewById(R.id.image_profile_community);

            if (image == null) {
                return;
            }

            RecyclerView.ViewHolder holder = recycler.findContainingViewHolder(image);

            if (holder != null) {
                ((ProfileViewHolder) holder).bindPhotoBackground(Uri.parse(photoUrl));
            }
        }
    }


    @Override
    public void showAbout(String about) {
        // Each single-field show method first updates profile, so a later full bind or saved state
        // keeps the value, and then rebinds only that field if the header is on screen.
        profile.setBio(about);
        ProfileViewHolder profileHolder = getProfileViewHolder();

        if (profileHolder != null) {
            profileHolder.bindAbout(about);
        }
    }

    @Override
    public void showFollowing(int following) {
        profile.setFollowingsCount(following);
        ProfileViewHolder profileHolder = getProfileViewHolder();

        if (profileHolder != null) {
            profileHolder.bindFollowing(following);
        }
    }

    @Override
    public void showName(String userName) {
        profile.setUserName(userName);
        ProfileViewHolder profileHolder = getProfileViewHolder();

        if (profileHolder != null) {
            profileHolder.bindUserName(userName);
        }
    }

    @Override
    public void showGoal(String goal) {
        profile.setTagLine(goal);
        ProfileViewHolder profileHolder = getProfileViewHolder();

        if (profileHolder != null) {
            profileHolder.bindTagline(goal);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void showUserNameEditor(CharSequence currentUserName) {
        // The edited name comes back under REQUEST_EDIT_NAME and is handled by
        // handleEditNameResult.
        Intent intent = PostEditorActivity.createIntent(getContext(), currentUserName, 3);
        startActivityForResult(intent, REQUEST_EDIT_NAME);
    }


    @Override
    public void onImageClick() {
        presenter.presentPhotoChooser();
    }

    @Override
    public void onEditNameClick(CharSequence currentUsername) {
        presenter.presentUserNameEditor(currentUsername);
    }

    @Override
    public void onEditGoalClick(CharSequence currentGoal) {
        // The goal and about editors start directly from their clicks, while the name-editor click
        // goes to the presenter first.
        Intent intent = PostEditorActivity.createIntent(getContext(), currentGoal, 4);
        startActivityForResult(intent, REQUEST_EDIT_GOAL);
    }

    @Override
    public void onEditAboutClick(CharSequence currentAbout) {
        Intent intent = PostEditorActivity.createIntent(getContext(), currentAbout, 2);
        startActivityForResult(intent, REQUEST_EDIT_ABOUT);
    }

    @Override
    public void onFollowersClick() {
        // Tells the presenter about the click with the origin tag "perfil", then opens the follow
        // screen with page type 1; the following click uses page type 0.
        presenter.onFollowersClick("perfil");
        showFollowDetailsActivity(1);
    }

    @Override
    public void onFollowingClick() {
        presenter.onFollowingClick("perfil");
        showFollowDetailsActivity(0);
    }


    @Override
    public void onUserNameClick(Post post) {

    }

    @Override
    public void onUserPhotoClick(Post post) {

    }

    @Override
    public void onUserGoalClick(Post post) {

    }

    @Override
    public void removePost(Post post) {
        // Locates the post with equals, the same test findPost uses.
        int index = postList.indexOf(post);
        postList.remove(index);
        // Adapter position is shifted by one because of the profile header
        adapter.notifyItemRemoved(index + 1);
    }

    @Override
    public void showDeleteFailMessage() {
        Toast.makeText(getContext(), getString(R.string.generic_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void updatePost(Post post) {
        // Replaces the matching post in place and refreshes only its row: a match at index 0
        // refreshes adapter position 1. A post not found leaves the list and adapter unchanged.
        int index = findPost(post);

        if(index >= 0){
            postList.set(index, post);
            adapter.notifyItemChanged(index + 1);
        }
    }

    @Override
    public void showFollowDetailsActivity(int typePage) {
        String mode = "perfil";

        // Passes profile.getId(), which falls back to _id, twice, along with the user name and
        // mode; the result comes back under REQUEST_FOLLOWS and adjusts the following count.
        Intent followingIntent = FollowDetailsActivity.createIntent(getContext(), typePage, profile.getId(), profile.getUserName(), profile.getId(), mode);
        startActivityForResult(followingIntent, REQUEST_FOLLOWS);
    }

    /**
     * Linear search by equals that returns the first matching index, or -1 when there is none.
     */
    private int findPost(Post post) {
        for (int i = 0; i < postList.size(); i++) {
            Post item = postList.get(i);
            if (item.equals(post)) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public void onEditPost(Post post) {
        Intent postIntent = PostEditorActivity.createEditPost(getContext(), post, 9);
        // Starts the editor with a scene transition from the host activity; the edited post comes
        // back under REQUEST_EDIT_POST.
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
        startActivityForResult(postIntent, REQUEST_EDIT_POST, bundle);
    }

    @Override
    public void onCommentsClick(Post post) {
        startActivityForResult(PostDetailsActivity.createIntent(getContext(), post), REQUEST_POST_DETAILS);
    }

    @Override
    public void onLikesClick(Post post) {
        // Passes the current following list so the likes screen starts from it; the updated list
        // comes back under REQUEST_LIKERS.
        Intent intent = LikesActivity.createIntent(getContext(), post.getId(), followingList);
        startActivityForResult(intent, REQUEST_LIKERS);
    }


    public interface OnFragmentInteractionListener {
    }


    /**
     * Row 0 is always the profile header and rows 1 to n are postList entries, so getItemCount is
     * postList.size() + 1: with 4 posts the list has 5 rows.
     */
    private class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Header holders and post holders both get this fragment as their click listener.
            if (viewType == TYPE_HEADER) {
                View profileView = inflater.inflate(R.layout.view_profile_community, parent, false);
                return new ProfileViewHolder(profileView, ProfileFragment.this);
            }

            View postView = inflater.inflate(R.layout.view_post_community, parent, false);
            return new PostViewHolder(context, postView, ProfileFragment.this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header always binds the current profile field, so any rebind after showProfile
            // shows the new profile.
            if (holder instanceof ProfileViewHolder) {
                ProfileViewHolder profileHolder = (ProfileViewHolder) holder;
                profileHolder.bind(profile);
                return;
            }

            if (holder instanceof PostViewHolder) {
                PostViewHolder postHolder = (PostViewHolder) holder;
                // Position 3 reads postList index 2, skipping the header row.
                Post post = postList.get(position - 1);
                postHolder.bind(followingList, "perfil", post, activeNetworkMetered, densityDpi);
            }
        }

        @Override
        public int getItemCount() {
            return postList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }

            return TYPE_ITEM;
        }
    }
}
