package com.jaldevel.android.network.receiver;

import android.content.Context;

/**
 * Work to run when a local broadcast arrives; its payload, if any, is not read.
 */
public interface VoidCommand {

    void execute(Context context);
}
