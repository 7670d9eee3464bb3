/*
 * Presenter contract for follow actions on posts and on profile rows.
 */
package com.jaldevel.android.community;

public interface FollowersAndFollowingPresenter {

  void follow(Post item);
  void toggleFollow(Profile item, String origin);
}
