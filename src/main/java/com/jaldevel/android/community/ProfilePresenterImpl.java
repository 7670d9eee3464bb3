/*
 * Connects a ProfileView to the CommunityInteractor and keeps analytics on follower screens.
 * create() requests the profile, which returns to onGetProfileSuccess here, and the posts, which
 * go to a separate GetPostsCallback. start() and stop() register and unregister this presenter as
 * the interactor's listener. User actions such as editing name, about or goal, uploading a photo
 * or opening the picker become interactor calls or view checks. Results come back through the
 * interactor callback methods and small inner callback classes, and these forward them to the
 * view.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.base.CallbackAsync;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

import java.util.List;

public class ProfilePresenterImpl implements ProfilePresenter,
        CommunityInteractor.GetProfileCallback, CommunityInteractor.InteractorCallbacks {

    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private final ProfileView view;
    private final CommunityInteractor interactor;

    /**
     * Both collaborators come from Injector with the given context. The view is kept for the
     * presenter's whole lifetime and is the target of the forwarding callbacks below.
     */
    public ProfilePresenterImpl(Context context, ProfileView view) {

        this.view = view;
        this.interactor = Injector.provideCommunityInteractor(context);
        this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);
    }

    @Override
    public void create() {
        // Profile and posts are fetched by two separate requests with two different callback
        // objects. A profile result ends up in onGetProfileSuccess, while posts never pass through
        // this presenter's own methods.
        interactor.getProfile(this);
        interactor.getPosts(new GetPostsCallback(view));
    }

    @Override
    public void start() {
        // Counterpart of stop(): registration and unregisterListeners should stay paired with the
        // view's start/stop lifecycle.
        interactor.registerListeners(this);
    }

    @Override
    public void stop() {
        interactor.unregisterListeners();
    }

    @Override
    public void onGetProfileSuccess(Profile profile) {
        view.showProfile(profile);
    }

    @Override
    public void uploadPhoto(String photoPath) {
        // Nothing is shown here. The view changes only when onProfileImageSaved or
        // onFailSaveProfileImage is called.
        interactor.saveProfileImage(photoPath);
    }

    @Override
    public void presentPhotoChooser() {
        // Two gates. If the device can't take a picture nothing happens at all; otherwise a
        // missing permission shows the request dialog instead of the picker.
        if (view.canTakePicture()) {
            if (view.hasTakePicturePermission()) {
                view.showSelectPicture();
            } else {
                view.showRequestPermissionDialog();
            }
        }
    }

    @Override
    public void editName(CharSequence newName) {
        // A null name is dropped without contacting the interactor, but an empty string still goes
        // through.
        if (newName == null)
            return;

        // The callback shows the string the interactor passes to onSuccess, not newName itself.
        interactor.editName(newName, new EditNameCallback(view, newName));
    }


    @Override
    public void editAbout(CharSequence about) {
        // Same null rule as editName; an empty about text is still sent.
        if (about == null)
            return;

        interactor.editAbout(about, new EditAboutCallback(view, about));
    }

    @Override
    public void editGoal(CharSequence goal) {
        // Same null rule as editName; an empty goal is still sent.
        if (goal == null)
            return;

        interactor.editGoal(goal, new EditGoalCallback(view, goal));
    }

    @Override
    public void presentUserNameEditor(CharSequence userName) {
        view.showUserNameEditor(userName);
    }

    /**
     * Only logs the origin for analytics. This method does not open any screen.
     */
    @Override
    public void onFollowersClick(String origin) {
        firebaseAnalyticsHelper.logFollowerScreen(origin);
    }


    @Override
    public void onFollowingClick(String origin) {
        // Analytics only, like onFollowersClick.
        firebaseAnalyticsHelper.logFollowingScreen(origin);
    }

    @Override
    public void onProfileImageSaved(String url) {
        view.showPhoto(url);
    }

    @Override
    public void onFailSaveProfileImage(Throwable throwable) {
        view.showFailTakePictureMessage();
    }

    /**
     * Each of these interactor events is handed straight to the matching ProfileView method with
     * no filtering.
     */
    @Override
    public void onNewPost(Post post) {
        view.showNewerPost(post);
    }

    @Override
    public void onPostListUpdated(List<Post> posts) {
        view.updatePosts(posts);
    }

    @Override
    public void onPostDeleted(Post post) {
        view.removePost(post);
    }

    @Override
    public void onFailDeletePost(Post post, Throwable throwable) {
        view.showDeleteFailMessage();
    }

    @Override
    public void onPostUpdated(Post post) {
        view.updatePost(post);
    }

    @Override
    public void onOlderPosts(List<Post> posts) {

    }

    @Override
    public void onPostsFail(Throwable throwable) {

    }

    @Override
    public void onNewPostFail(Post post, Throwable throwable) {

    }

    @Override
    public void onPosts(List<Post> models) {

    }

    @Override
    public void onGetProfileFail(Throwable throwable) {

    }

    @Override
    public void onFollowed(String userId) {

    }

    @Override
    public void onFollowed(String authorId, String postId) {

    }

    @Override
    public void onUnFollowed(String userId) {

    }

    @Override
    public void onUnFollowed(String authorId, String postId) {

    }

    @Override
    public void onFollowingList(List<String> ids) {

    }

    @Override
    public void onFailDeleteComment(Comment comment, Throwable throwable) {

    }

    /**
     * Receives the posts requested in create(). It keeps its own reference to the same view the
     * presenter holds.
     */
    private class GetPostsCallback implements CallbackAsync<List<Post>> {

        private final ProfileView view;

        public GetPostsCallback(ProfileView view) {
            this.view = view;
        }

        @Override
        public void onSuccess(List<Post> posts) {
            // A null or empty result never reaches the view, so showPosts always gets at least one
            // post.
            if (posts == null || posts.size() == 0)
                return;

            view.showPosts(posts);
        }

        @Override
        public void onFailure(Throwable throwable) {
        }
    }

    /**
     * Each edit callback keeps the view and the submitted text. On success it shows the string
     * returned by the interactor.
     */
    private class EditAboutCallback implements CallbackAsync<String> {

        private final CharSequence about;
        private final ProfileView view;

        public EditAboutCallback(ProfileView view, CharSequence about) {
            this.about = about;
            this.view = view;
        }

        @Override
        public void onSuccess(String about) {
            view.showAbout(about);
        }

        @Override
        public void onFailure(Throwable throwable) {

        }
    }

    private class EditNameCallback implements CallbackAsync<String> {

        private final CharSequence name;
        private final ProfileView view;

        public EditNameCallback(ProfileView view, CharSequence name) {
            this.name = name;
            this.view = view;
        }

        @Override
        public void onSuccess(String name) {
            view.showName(name);
        }

        @Override
        public void onFailure(Throwable throwable) {

        }
    }

    private class EditGoalCallback implements CallbackAsync<String> {

        private final CharSequence goal;
        private final ProfileView view;

        public EditGoalCallback(ProfileView view, CharSequence goal) {
            this.goal = goal;
            this.view = view;
        }

        @Override
        public void onSuccess(String goal) {
            view.showGoal(goal);
        }

        @Override
        public void onFailure(Throwable throwable) {

        }
    }
}
