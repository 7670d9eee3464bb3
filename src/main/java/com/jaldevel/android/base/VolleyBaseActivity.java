/*
 * Base activity that ties network error handling to the lifecycle. onCreate creates the Volley and
 * local broadcast managers, and subclasses must call super.onCreate first because onResume uses
 * the broadcast manager. Each onResume shows a connection alert when the device is offline,
 * registers a receiver for bad-request broadcasts and starts an Appsee session; onPause
 * unregisters the receiver.
 */
package com.jaldevel.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;

import com.appsee.Appsee;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSVolleyManager;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.NetworkUtils;

public class VolleyBaseActivity extends BaseActivity {

    protected DSVolleyManager volleyManager;
    protected DSLocalBroadcastManager localBroadcastManager;
    /**
     * Each broadcast it receives calls onConnectionError, so subclasses change the reaction by
     * overriding that method.
     */
    public final BroadcastReceiver connectionErrorReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {

        @Override
        public void execute(Context context) {
            onConnectionError();
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        volleyManager = new DSVolleyManager();
        localBroadcastManager = new DSLocalBroadcastManager();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the alert shows again each time the activity returns while
        // the device is offline.
        if (!NetworkUtils.isConnected()) {
            AlertUtils.connectionErrorAlert(this);
        }

        // Registered here and removed in onPause, so bad-request broadcasts are handled only while
        // the activity is in the foreground.
        localBroadcastManager.registerLocalBroadcastReceiver(connectionErrorReceiver, DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
        Appsee.start("APPSEE_API_KEY_PLACEHOLDER");
    }

    @Override
    protected void onPause() {
        super.onPause();
        localBroadcastManager.unregisterLocalBroadcastReceiver(connectionErrorReceiver);
    }

    /**
     * Default reaction to a bad-request broadcast; subclasses may override it.
     */
    protected void onConnectionError() {
        AlertUtils.networkErrorAlert(this);
    }

}
