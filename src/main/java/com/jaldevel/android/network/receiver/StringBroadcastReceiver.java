/*
 * Adapts a StringCommand to a BroadcastReceiver: each intent's String payload is read by
 * DSLocalBroadcastManager.getPayloadAsString and passed, with the context, to the command set at
 * construction.
 */
package com.jaldevel.android.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * Hands the String a broadcast carries under DSLocalBroadcastManager.DATA to its command.
 */
public class StringBroadcastReceiver extends BroadcastReceiver {

    private final StringCommand command;

    public StringBroadcastReceiver(StringCommand command) {
        this.command = command;
    }

    /**
     * Static factory equal to the constructor, in the same form as the factories of the other
     * receivers in this package.
     */
    public static StringBroadcastReceiver newStringBroadcastReceiver(StringCommand command) {
        return new StringBroadcastReceiver(command);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        command.execute(context, DSLocalBroadcastManager.getPayloadAsString(intent));
    }
}
