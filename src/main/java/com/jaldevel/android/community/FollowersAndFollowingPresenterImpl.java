/*
 * Flips a profile's follow flag optimistically. The view is redrawn first, then the interactor
 * call is made, and any exception restores the old flag and redraws again.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

public class FollowersAndFollowingPresenterImpl implements FollowersAndFollowingPresenter {

  private final CommunityInteractor interactor;
  private final FollowersAndFollowingView view;
  private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;

  public FollowersAndFollowingPresenterImpl(Context context, FollowersAndFollowingView view) {
    interactor = Injector.provideCommunityInteractor(context);
    firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);
    this.view = view;
  }

  @Override
  public void follow(Post item) {

  }

  @Override
  public void toggleFollow(Profile item, String origin) {
    // The follow branch logs analytics inside the try, so an exception from logging also rolls
    // back; the unfollow branch logs before its try.
    if (!item.isFollowed()) {
      item.setFollowed(true);
      view.toggleFollow(item);
      try {
        firebaseAnalyticsHelper.logFollow(origin);
        interactor.follow(item.getId());
      } catch (Exception ex) {
        // Undo the optimistic change so the flag and button show the state from before the tap.
        item.setFollowed(false);
        view.toggleFollow(item);
      }
    } else {
      item.setFollowed(false);
      view.toggleFollow(item);
      firebaseAnalyticsHelper.logUnFollow(origin);
      try {
        interactor.unfollow(item.getId());
      } catch (Exception ex) {
        item.setFollowed(true);
        view.toggleFollow(item);
      }
    }
  }
}
