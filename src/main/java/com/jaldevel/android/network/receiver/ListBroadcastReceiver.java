/*
 * Adapts a ListCommand to a BroadcastReceiver: each received intent is unpacked by
 * DSLocalBroadcastManager.getPayloadAsList and the resulting list goes, with the context, to the
 * command fixed at construction.
 */
package com.jaldevel.android.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.List;

/**
 * Hands the list a broadcast carries under DSLocalBroadcastManager.LIST to its command.
 */
public class ListBroadcastReceiver<T extends Parcelable> extends BroadcastReceiver {

    private final ListCommand<T> command;

    public ListBroadcastReceiver(ListCommand<T> command) {
        this.command = command;
    }

    public static <T extends Parcelable> ListBroadcastReceiver<T> newListBroadcastReceiver(ListCommand<T> command) {
        return new ListBroadcastReceiver<>(command);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // T comes from the command given at construction; nothing here compares it with what the
        // intent holds, so register the receiver only for actions whose lists carry that element
        // type.
        List<T> list = DSLocalBroadcastManager.getPayloadAsList(intent);
        command.execute(context, list);
    }
}
