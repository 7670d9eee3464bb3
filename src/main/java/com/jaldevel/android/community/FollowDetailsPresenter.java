/*
 * Lifecycle and view-setup hooks that a follow-details screen calls on its presenter.
 */
package com.jaldevel.android.community;

public interface FollowDetailsPresenter {

  void start();
  void stop();
  void initView();
}
