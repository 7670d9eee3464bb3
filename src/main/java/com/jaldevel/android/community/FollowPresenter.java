/*
 * Actions that a follow button or a follower or following counter can trigger, each with an
 * analytics origin.
 */
package com.jaldevel.android.community;

public interface FollowPresenter {

  void toggleFollow(Post post, String originTrack);
  void toggleFollow(String profileId, String originTrack);
  void onFollowersClick(String source);
  void onFollowingClick(String source);
}
