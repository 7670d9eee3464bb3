/*
 * The contract for sending follow and unfollow requests, either for a user alone or tied to a
 * post, and for receiving the results through one registered callbacks object.
 */
package com.jaldevel.android.community;

public interface FollowInteractor {

  void follow(String userId);
  void follow(String postAuthor, String postId);
  void unfollow(String userId);
  void unfollow(String postAuthor, String postId);

  void registerListeners(InteractorCallbacks callbacks);
  void unregisterListeners();

  /**
   * These callbacks come in two pairs, user-scoped and post-scoped, matching the two forms of
   * follow and unfollow.
   */
  interface InteractorCallbacks {

    void onFollowed(String userId);
    void onFollowed(String postAuthor, String postId);
    void onUnFollowed(String userId);
    void onUnFollowed(String postAuthor, String postId);
  }
}
