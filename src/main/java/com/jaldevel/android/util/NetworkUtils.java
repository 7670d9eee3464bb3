package com.jaldevel.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldevel.android.DSApplication;

/**
 * Network state of the device.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) DSApplication.dsApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
