/*
 * Adapts a Command to a BroadcastReceiver: each onReceive pulls the Parcelable payload out of the
 * intent through DSLocalBroadcastManager.getPayload and passes it, with the context, to the
 * command fixed at construction.
 */
package com.jaldevel.android.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.jaldevel.android.network.DSLocalBroadcastManager;

/**
 * Hands the object a broadcast carries under DSLocalBroadcastManager.DATA to its command.
 */
public class DataBroadcastReceiver<T extends Parcelable> extends BroadcastReceiver {

    private final Command<T> command;

    public DataBroadcastReceiver(Command<T> command) {
        this.command = command;
    }

    /**
     * Static factory equal to the constructor; the diamond lets T be inferred from the command.
     */
    public static <T extends Parcelable> DataBroadcastReceiver<T> newDataBroadcastReceiver(Command<T> command) {
        return new DataBroadcastReceiver<>(command);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        T payload = DSLocalBroadcastManager.getPayload(intent);
        command.execute(context, payload);
    }
}
