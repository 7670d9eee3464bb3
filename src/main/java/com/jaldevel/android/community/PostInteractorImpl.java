/*
 * Loads an author's older timeline posts in two halves. getUserTimelineOlderPosts only asks
 * CommunityIntentService to fetch them, and the answer comes back later as a local broadcast that
 * onReceive turns into a call on the stored callbacks. Call registerListeners before starting a
 * load, or its result is missed; unregisterListeners stops delivery. One receiver and one
 * callbacks field serve every load made through an instance.
 */
package com.jaldevel.android.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * Receives local broadcasts from CommunityIntentService and forwards a user's older posts, or
 * the failure to load them, to the registered callbacks.
 */
public class PostInteractorImpl extends BroadcastReceiver implements PostInteractor {

    private final Context context;
    private final LocalBroadcastManager localBroadcastManager;
    private InteractorCallbacks callbacks;

    public PostInteractorImpl(Context context) {
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void getUserTimelineOlderPosts(String authorId, String postId, int qty) {
        CommunityIntentService.startGetUserTimelineOlderPosts(context, authorId, postId, qty);
    }

    @Override
    public void registerListeners(InteractorCallbacks callbacks) {
        this.callbacks = callbacks;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_SUCCESS");
        intentFilter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS_FAIL");

        localBroadcastManager.registerReceiver(this, intentFilter);
    }

    @Override
    public void unregisterListeners() {
        localBroadcastManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no callbacks stored, a broadcast is dropped. unregisterListeners does not clear
        // them.
        if (callbacks == null) {
            return;
        }

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        // Action and extra names must match what CommunityIntentService broadcasts: a success
        // carries the post list under EXTRA_POST_LIST, a failure carries the Throwable under
        // EXTRA_THROWABLE.
        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_SUCCESS")) {
            ArrayList<Post> posts = extras.getParcelableArrayList("EXTRA_POST_LIST");
            callbacks.onPosts(posts);
        } else if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_USER_TIMELINE_OLDER_POSTS_FAIL")) {
            callbacks.onPostsFail((Throwable) extras.getSerializable("EXTRA_THROWABLE"));
        }
    }
}
