/*
 * Operations a follow-button host exposes to FollowPresenterImpl, including the checked state it
 * reads.
 */
package com.jaldevel.android.community;

public interface FollowView {

  void toggleFollow(Post post);
  void changeState(String profileId, boolean isChecked);
  boolean isChecked();
  void onFollowersClick();

  void onFollowingClick();
}
