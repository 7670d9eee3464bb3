/*
 * Handles per-post actions by updating the Post and PostView and calling the CommunityInteractor,
 * logging each action with the analytics helper. Report and delete take two steps: reportAbuse and
 * deletePost only open a dialog, and the confirm methods do the work.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

public class PostPresenterImpl implements PostPresenter {

    private final CommunityInteractor interactor;
    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private final PostView view;

    /**
     * Takes its collaborators directly; the other constructor resolves them through Injector from
     * a Context.
     */
    public PostPresenterImpl(PostView view, CommunityInteractor interactor, FirebaseAnalyticsHelper firebaseAnalyticsHelper) {
        this.interactor = interactor;
        this.firebaseAnalyticsHelper = firebaseAnalyticsHelper;
        this.view = view;
    }

    public PostPresenterImpl(Context context, PostView view) {
        this.interactor = Injector.provideCommunityInteractor(context);
        this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);
        this.view = view;
    }


    @Override
    public void follow(Post post) {
    }

    /**
     * Flips the follow state on the post and view before the interactor call, and reverts both if
     * that call throws; only exceptions thrown during the call itself are caught.
     */
    @Override
    public void toggleFollow(Post post, String source) {
        if (post.isFollowing()) {
            post.setFollowing(false);
            view.toggleFollow(post);
            firebaseAnalyticsHelper.logUnFollow(source);
            try {
                interactor.unfollow(post.getAuthorId(), post.getId());
            } catch (Exception e) {
                post.setFollowing(true);
                view.toggleFollow(post);

            }
        } else {
            post.setFollowing(true);
            view.toggleFollow(post);

            try {
                // The log call sits inside the try here, so a throw from it also reverts the
                // follow; in the unfollow branch logging runs before the try.
                firebaseAnalyticsHelper.logFollow(source);
                interactor.follow(post.getAuthorId(), post.getId());
            } catch (Exception e) {
                post.setFollowing(false);
                view.toggleFollow(post);
            }
        }
    }

    @Override
    public void share(Post post) {
    }

    @Override
    public void reportAbuse(Post post) {
        view.showReportAbuseDialog(post);
    }

    @Override
    public void confirmReportAbuse(Post post) {
        // A post with a null or empty id is ignored: nothing is logged, sent or marked.
        if (post.getId() == null || post.getId().isEmpty()) {
            return;
        }
        firebaseAnalyticsHelper.logReportAbuse();
        interactor.reportPost(post.getId());
        post.setReportAbuse(true);
        view.toggleReport(post);
    }

    @Override
    public void comment(Post post) {
        view.showComments(post);
        view.hideHearth();
    }

    @Override
    public void presentComments(Post post) {
        firebaseAnalyticsHelper.logCommentPost();
        view.showComments(post);
    }

    @Override
    public CommunityInteractor getInteractor() {
        return interactor;
    }

    @Override
    public FirebaseAnalyticsHelper getTracker() {
        return firebaseAnalyticsHelper;
    }

    @Override
    public void deletePost(Post post) {
        view.showConfirmDialog(post);
    }

    @Override
    public void confirmDeletePost(Post post) {
        // Only logs and calls the interactor; the view is not changed here.
        firebaseAnalyticsHelper.logDeletePost();
        interactor.deletePost(post);
    }

    @Override
    public void cancelDeletePost(Post post) {
        firebaseAnalyticsHelper.logCancelDeletePost();
    }

    @Override
    public void cancelReportAbuse(Post post) {
        firebaseAnalyticsHelper.logCancelReportAbuse();
    }
}
