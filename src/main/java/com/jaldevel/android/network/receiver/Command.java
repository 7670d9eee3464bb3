package com.jaldevel.android.network.receiver;

import android.content.Context;
import android.os.Parcelable;

/**
 * Work to run when a local broadcast carrying one object under DSLocalBroadcastManager.DATA
 * arrives. The payload is null when the broadcast carried none.
 */
public interface Command<T extends Parcelable> {

    void execute(Context context, T payload);
}
