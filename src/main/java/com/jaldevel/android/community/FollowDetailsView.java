/*
 * Callbacks a follow-details screen exposes to its presenter: progress bar visibility and changes
 * to followed ids.
 */
package com.jaldevel.android.community;

import java.util.List;

public interface FollowDetailsView {

  void showBottomProgress();
  void hideBottomProgress();
  void addFollowing(String profileId);
  void removeFollowing(String profileId);
  void setFollowing(List<String> followingList);

}
