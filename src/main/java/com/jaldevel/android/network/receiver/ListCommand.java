package com.jaldevel.android.network.receiver;

import android.content.Context;
import android.os.Parcelable;

import java.util.List;

/**
 * Work to run when a local broadcast carrying a list under DSLocalBroadcastManager.LIST arrives.
 */
public interface ListCommand<T extends Parcelable> {

    void execute(Context context, List<T> list);
}
