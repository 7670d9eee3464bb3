/*
 * View callback that redraws a profile row after its follow flag changes.
 */
package com.jaldevel.android.community;

public interface FollowersAndFollowingView {

  void toggleFollow(Profile item);
}
