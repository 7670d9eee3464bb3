/*
 * Drives the accomplishment screen: on start it subscribes to community events and shows the
 * view's media, on resume it logs analytics views, and on share it logs the share and posts the
 * media to the community. The view supplies the media, category and tracking origin. A successful
 * post comes back through onNewPost, which opens the community on the new post, while every other
 * community callback here has an empty body. stop unregisters the listener that start registered.
 */
package com.jaldevel.android.accomplishment;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.community.Comment;
import com.jaldevel.android.community.CommunityInteractor;
import com.jaldevel.android.community.Post;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.GoogleAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;

import java.util.List;

public class AccomplishmentsPresenterImpl implements AccomplishmentsPresenter,
        CommunityInteractor.InteractorCallbacks {

    private final AccomplishmentsView view;
    private final CommunityInteractor communityInteractor;
    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private final GoogleAnalyticsHelper googleAnalyticsHelper;
    private final RemoteConfigHelper configHelper;

    public AccomplishmentsPresenterImpl(Context context, AccomplishmentsView view) {
        this.view = view;
        this.communityInteractor = Injector.provideCommunityInteractor(context);
        this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);
        this.googleAnalyticsHelper = Injector.provideGoogleAnalyticsHelper(context);
        this.configHelper = Injector.provideRemoteConfigHelper();
    }

    @Override
    public void start() {
        // Nothing to show when the view has neither a category nor media; listeners are then not
        // registered, though stop still unregisters.
        if (view.getCategory() == null && view.getAccomplishment() == null) {
            return;
        }

        communityInteractor.registerListeners(this);

        // A category alone registers listeners but shows no media.
        if (view.getAccomplishment() != null) {
            view.showMedia(view.getAccomplishment());
        }
    }

    @Override
    public void stop() {
        communityInteractor.unregisterListeners();
    }

    @Override
    public void resume() {
        // The Google Analytics view is logged on each resume, even with no media, while the
        // Firebase events need media.
        Accomplishment accomplishment = this.view.getAccomplishment();
        googleAnalyticsHelper.logViewAccomplishment();
        trackMedia(accomplishment);
    }

    private void trackMedia(Accomplishment accomplishment) {
        if (accomplishment != null) {
            String mediaType = getMediaType(accomplishment);
            // The A/B event is logged only while the remote flag is on.
            if (configHelper.getAbAccomplishment()) {
                firebaseAnalyticsHelper.logABTest(
                        "tipo_comemoracao",
                        mediaType);
            }
            firebaseAnalyticsHelper.logContentViewAccomplishment(
                    view.getTrackOrigin(),
                    accomplishment.getCategory(),
                    mediaType);
        }
    }

    /**
     * Meme items are reported as comemoracao, the same name the service's remote config uses
     * before mapping it to meme; everything else counts as badge.
     */
    private String getMediaType(Accomplishment accomplishment) {
        return accomplishment.isMeme() ?
                "comemoracao" :
                "badge";
    }

    @Override
    public void share() {
        Accomplishment accomplishment = view.getAccomplishment();

        // Without media there is nothing to share, so only the generic failure message is shown.
        if (accomplishment == null) {
            view.showGenericFailMessage();
            return;
        }

        String mediaType = getMediaType(accomplishment);
        // Logged before posting, so a share whose post then fails is still counted.
        firebaseAnalyticsHelper.logShare(
                view.getTrackOrigin(),
                accomplishment.getCategory(),
                mediaType);

        try {
            communityInteractor.post(accomplishment);
        } catch (Exception e) {
            // Only an exception thrown by the post call itself shows the failure message;
            // onNewPostFail leaves the view unchanged.
            view.showGenericFailMessage();
        }
    }

    @Override
    public void onNewPost(Post post) {
        // Success path for share: the view switches to the community showing the new post.
        this.view.showCommunity(post);
    }

    @Override
    public void onNewPostFail(Post post, Throwable e) {
    }

    @Override
    public void onPostUpdated(Post post) {

    }

    @Override
    public void onPostDeleted(Post post) {

    }

    @Override
    public void onFailDeletePost(Post post, Throwable e) {

    }

    @Override
    public void onFollowed(String username) {

    }

    @Override
    public void onUnFollowed(String username) {

    }

    @Override
    public void onFollowed(String authorId, String postId) {

    }

    @Override
    public void onPosts(List<Post> posts) {

    }

    @Override
    public void onOlderPosts(List<Post> posts) {

    }

    @Override
    public void onPostListUpdated(List<Post> posts) {

    }

    @Override
    public void onPostsFail(Throwable e) {

    }

    @Override
    public void onUnFollowed(String authorId, String postId) {

    }

    @Override
    public void onProfileImageSaved(String downloadUrl) {

    }

    @Override
    public void onFailSaveProfileImage(Throwable e) {

    }

    @Override
    public void onFollowingList(List<String> followingList) {

    }

    @Override
    public void onFailDeleteComment(Comment comment, Throwable e) {

    }

}
