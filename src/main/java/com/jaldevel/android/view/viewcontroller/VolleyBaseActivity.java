/*
 * Base activity that gives subclasses a Volley request manager and a local broadcast manager, and
 * shows alerts for network problems. onCreate creates both managers and sets up transition
 * animations. While the activity is in the foreground, it listens for the bad-request broadcast
 * and tells comScore it has entered the foreground. onPause removes the listener and marks the
 * exit. Subclasses change the reaction to a bad request by overriding onConnectionError.
 */
package com.jaldevel.android.view.viewcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSVolleyManager;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.NetworkUtils;
import com.comscore.analytics.comScore;

public class VolleyBaseActivity extends AppCompatActivity {

    protected DSVolleyManager volleyManager;
    protected DSLocalBroadcastManager localBroadcastManager;

    /**
     * Built once per activity instance and reused for every register/unregister pair, so the same
     * object is added on resume and removed on pause.
     */
    public final BroadcastReceiver connectionErrorReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            VolleyBaseActivity.this.onConnectionError();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        volleyManager = new DSVolleyManager();
        localBroadcastManager = new DSLocalBroadcastManager();
        ActivityUtils.createTransitionAnimationByVersion(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Connectivity is checked on every resume, so the alert can appear again each time the
        // user returns while offline.
        if (!NetworkUtils.isConnected()) {
            AlertUtils.connectionErrorAlert(this);
        }

        // Registered here and unregistered in onPause, so only the visible activity reacts to
        // bad-request broadcasts.
        localBroadcastManager.registerLocalBroadcastReceiver(connectionErrorReceiver, DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
        comScore.onEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        localBroadcastManager.unregisterLocalBroadcastReceiver(connectionErrorReceiver);
        ActivityUtils.pauseTransitionAnimationByVersion(this);
        comScore.onExitForeground();
    }

    /**
     * Called from the broadcast receiver; the default shows a network error alert and subclasses
     * may override it.
     */
    protected void onConnectionError() {
        AlertUtils.networkErrorAlert(this);
    }
}
