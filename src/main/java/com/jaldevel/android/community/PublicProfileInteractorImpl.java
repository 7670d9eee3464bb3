/*
 * Serves profile requests by starting background service work and receiving the outcome as local
 * broadcasts; the object itself is the receiver. registerListeners subscribes it to four actions
 * and stores the callbacks, onReceive routes each broadcast to the matching callback, and
 * unregisterListeners undoes both. The logged-in profile id is fetched by a separate asynchronous
 * Retrofit call that reports to its own callback, independent of registration.
 */
package com.jaldevel.android.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.Injector;
import com.jaldevel.android.network.V2ProgramApiEntities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PublicProfileInteractorImpl extends BroadcastReceiver implements PublicProfileInteractor {

    private final CommunityInteractor interactor;
    private final LocalBroadcastManager localBroadcastManager;
    private InteractorCallbacks callbacks;
    private final Context context;

    public PublicProfileInteractorImpl(Context context) {
        this.context = context;
        this.interactor = Injector.provideCommunityInteractor(context);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void getLoggedProfileId(final GetLoggedProfileIdCallbacks callback) {
       // The callback passed in here gets the result whether or not registerListeners was called.
       Injector.provideDSProgramApi().getCommunityProfile(new Callback<V2ProgramApiEntities.CommunityProfileBody>() {
           @Override
           public void success(V2ProgramApiEntities.CommunityProfileBody body, Response response) {
               callback.onLoggedProfileIdSuccess(body.getId());

           }

           @Override
           public void failure(RetrofitError error) {
               // Only the error message reaches the caller, not the error object.
               callback.onLoggedProfileIdFailure(error.getMessage());

           }
       });
    }

    @Override
    public void getPublicProfile(String profileId, int quantity) {
        // Returns at once; the outcome arrives later as one of the broadcasts handled in
        // onReceive.
        CommunityIntentService.startGetPublicProfile(this.context, profileId, quantity);
    }

    @Override
    public void updatePublicProfile(String profileId, int quantity) {
        CommunityIntentService.startUpdatePublicProfile(this.context, profileId, quantity);
    }


    @Override
    public void registerListeners(InteractorCallbacks callbacks) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMUNITY_GET_PUBLIC_PROFILE_SUCCESS");
        filter.addAction("ACTION_COMMUNITY_GET_PUBLIC_PROFILE_FAIL");

        filter.addAction("ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_SUCESS");
        filter.addAction("ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_FAIL");

        // Both success and failure actions for load and update are covered, and the stored
        // callbacks are replaced on each call.
        this.localBroadcastManager.registerReceiver(this, filter);
        this.callbacks = callbacks;
    }

    @Override
    public void unregisterListeners() {
        this.localBroadcastManager.unregisterReceiver(this);
        // Clearing the callbacks makes onReceive drop any broadcast that was already in flight.
        this.callbacks = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.callbacks == null) return;
        String action = intent.getAction();
        // Load and update actions are checked in two separate chains, and each action matches at
        // most one branch.
        if (action.equals("ACTION_COMMUNITY_GET_PUBLIC_PROFILE_SUCCESS")) {
            Profile profile = intent.getParcelableExtra("EXTRA_PROFILE");
            this.callbacks.onPublicProfile(profile);
        } else if (action.equals("ACTION_COMMUNITY_GET_PUBLIC_PROFILE_FAIL")) {
            Throwable throwable = (Throwable) intent.getSerializableExtra("EXTRA_THROWABLE");
            this.callbacks.onPublicProfileFail(throwable);
        }

        if (action.equals("ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_SUCESS")) {
            Profile profile = intent.getParcelableExtra("EXTRA_PROFILE");
            this.callbacks.onUpdatePublicProfile(profile);
        } else if (action.equals("ACTION_COMMUNITY_UPDATE_PUBLIC_PROFILE_FAIL")) {
            Throwable throwable = (Throwable) intent.getSerializableExtra("EXTRA_THROWABLE");
            this.callbacks.onUpdatePublicProfileFail(throwable);
        }
    }
}
