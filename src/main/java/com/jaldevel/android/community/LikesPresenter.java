/*
 * Contract for loading a post's likers and following or unfollowing them.
 */
package com.jaldevel.android.community;

public interface LikesPresenter {

  void initView();
  void start();
  void stop();
  void toggleFollow(String profileId, boolean isFollowedAlready);
}
