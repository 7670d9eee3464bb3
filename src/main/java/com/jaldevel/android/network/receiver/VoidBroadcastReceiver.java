/*
 * Adapts a VoidCommand to a BroadcastReceiver so that a bare signal can trigger work; the intent
 * is never read.
 */
package com.jaldevel.android.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs its command on every broadcast it receives, whatever the broadcast carries.
 */
public class VoidBroadcastReceiver extends BroadcastReceiver {

    private final VoidCommand command;

    public VoidBroadcastReceiver(VoidCommand command) {
        this.command = command;
    }

    public static VoidBroadcastReceiver newVoidBroadcastReceiver(VoidCommand command) {
        return new VoidBroadcastReceiver(command);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the context is passed on; which actions reach this receiver depends on the filter
        // it is registered with.
        command.execute(context);
    }
}
