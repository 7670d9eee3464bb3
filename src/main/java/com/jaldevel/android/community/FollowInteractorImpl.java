/*
 * Sends follow and unfollow work to CommunityIntentService and listens for the results as a local
 * broadcast receiver. registerListeners stores the callbacks and registers this receiver for four
 * actions. onReceive turns each follow-group or unfollow-group broadcast into either a post-scoped
 * or a user-scoped callback, depending on whether it carries EXTRA_POST_ID. unregisterListeners
 * removes the receiver but keeps the callbacks reference.
 */
package com.jaldevel.android.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FollowInteractorImpl extends BroadcastReceiver
    implements FollowInteractor {

  private final Context context;
  private final LocalBroadcastManager localBroadcastManager;
  private InteractorCallbacks callbacks;

  public FollowInteractorImpl(Context context) {

    this.context = context;
    localBroadcastManager = LocalBroadcastManager.getInstance(context);
  }

  @Override
  public void follow(String postAuthor, String postId) {

    CommunityIntentService.startFollow(context, postAuthor, postId);
  }

  @Override
  public void follow(String userId) {
    CommunityIntentService.startFollow(context, userId);
  }

  @Override
    public void unfollow(String userId) {
        CommunityIntentService.startUnfollow(context, userId);
    }

  @Override
  public void unfollow(String userId, String postId) {
    CommunityIntentService.startUnfollow(context, userId, postId);
  }

  @Override
  public void registerListeners(InteractorCallbacks callbacks) {

    // A second registration replaces the earlier callbacks, because only one callbacks object is
    // kept.
    this.callbacks = callbacks;

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_SUCCESS");
    intentFilter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_");
    intentFilter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_SUCCESS");
    intentFilter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_FAIL");
    localBroadcastManager.registerReceiver(this, intentFilter);
  }

  @Override
  public void unregisterListeners() {

    localBroadcastManager.unregisterReceiver(this);
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    // Broadcasts that arrive before any callbacks are set are dropped.
    if (callbacks == null) {
      return;
    }

    String action = intent.getAction();
    if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_SUCCESS") ||
        action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_FOLLOW_")) {

      String followedUserId = intent.getStringExtra("EXTRA_POST_AUTHOR_ID");
      String postId = intent.getStringExtra("EXTRA_POST_ID");

      // postId is tested both ways, so exactly one callback runs per broadcast. For example, a
      // post id of "p1" leads to onFollowed(author, "p1").
      if (postId != null) {
        callbacks.onFollowed(followedUserId, postId);
      }

      if (postId == null) {
        callbacks.onFollowed(followedUserId);
      }
    } else if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_SUCCESS") ||
        action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_UNFOLLOW_FAIL")) {

      // Unfollow broadcasts read the same two extras as follow broadcasts.
      String followedUserId = intent.getStringExtra("EXTRA_POST_AUTHOR_ID");
      String postId = intent.getStringExtra("EXTRA_POST_ID");

      if (postId != null) {
        callbacks.onUnFollowed(followedUserId, postId);
      }

      if (postId == null) {
        callbacks.onUnFollowed(followedUserId);
      }
    }
  }
}
