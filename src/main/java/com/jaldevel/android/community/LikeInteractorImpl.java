/*
 * Asks CommunityIntentService for a post's likers and receives the outcome as a local broadcast.
 * registerListeners stores the callbacks and registers this receiver for the success and fail
 * actions. unregisterListeners removes the receiver, so broadcasts sent while it is unregistered
 * never reach onReceive.
 */
package com.jaldevel.android.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class LikeInteractorImpl extends BroadcastReceiver implements LikeInteractor {

    private final Context context;
    private final LocalBroadcastManager localBroadcastManager;
    private InteractorCallbacks callbacks;

    public LikeInteractorImpl(Context context) {
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void getLikers(String postId) {
        // Returns at once; the result arrives later through onReceive.
        CommunityIntentService.startGetLikers(context, postId);
    }

    @Override
    public void registerListeners(InteractorCallbacks callbacks) {
        this.callbacks = callbacks;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_LIKERS_SUCCESS");
        intentFilter.addAction("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_LIKERS_FAIL");

        localBroadcastManager.registerReceiver(this, intentFilter);
    }

    @Override
    public void unregisterListeners() {
        localBroadcastManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This guard only matters before the first registerListeners call, because unregistering
        // leaves the stored callbacks in place.
        if (callbacks == null) {
            return;
        }

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_LIKERS_SUCCESS")) {
            // Success broadcasts carry the likers as a parcelable list under EXTRA_PERSON_LIST;
            // any other action is ignored.
            ArrayList<Person> persons = extras.getParcelableArrayList("EXTRA_PERSON_LIST");
            callbacks.onLikers(persons);
        } else if (action.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_GET_LIKERS_FAIL")) {
            callbacks.onLikersFail();
        }
    }
}
