package com.jaldevel.android.network.receiver;

import android.content.Context;

/**
 * Work to run when a local broadcast carrying a String under DSLocalBroadcastManager.DATA arrives.
 */
public interface StringCommand {

    void execute(Context context, String value);
}
