/*
 * Handles follow toggles. For a post it flips the post's flag and updates the view first, logs
 * analytics, then calls the interactor. If that call throws, it puts back the flag and the view.
 * For a profile toggle, the view's checked state decides whether to follow or unfollow. Counter
 * clicks only log analytics.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

public class FollowPresenterImpl implements FollowPresenter {

    private final FollowView view;
    private final FollowInteractor interactor;
    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    public FollowPresenterImpl(Context context, FollowView view) {

        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);

        this.view = view;
        interactor = Injector.provideFollowInteractor(context);
    }

    @Override
  public void toggleFollow(Post post, String originTrack) {

    if (post.isFollowing()) {

      post.setFollowing(false);
      view.toggleFollow(post);

        firebaseAnalyticsHelper.logUnFollow(originTrack);

        // Only exceptions thrown synchronously by the call are caught. An outcome that arrives
        // later through broadcasts is not undone here.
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
        firebaseAnalyticsHelper.logFollow(originTrack);
        interactor.follow(post.getAuthorId(), post.getId());
      } catch (Exception e) {

        post.setFollowing(false);
        view.toggleFollow(post);
      }
    }
  }

    @Override
    public void toggleFollow(String profileId, String originTrack) {

        // An unchecked view leads to an unfollow and a checked one to a follow. changeState
        // receives that same checked value.
        if (!view.isChecked()) {
            view.changeState(profileId, view.isChecked());
            firebaseAnalyticsHelper.logUnFollow(originTrack);
            interactor.unfollow(profileId);

        } else {
            view.changeState(profileId, view.isChecked());
            firebaseAnalyticsHelper.logFollow(originTrack);
            interactor.follow(profileId);
        }
    }

    /**
     * This and onFollowingClick only log an analytics event.
     */
    @Override
    public void onFollowersClick(String from) {
        firebaseAnalyticsHelper.logFollowerScreen(from);
    }

    @Override
    public void onFollowingClick(String from) {
        firebaseAnalyticsHelper.logFollowingScreen(from);
    }
}
