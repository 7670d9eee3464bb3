/*
 * Chooses a flow name for one list name and app version, and remembers that choice in shared
 * preferences. Once a flow is stored it is returned without reading the remote config again.
 * Otherwise the choice comes from the list's entries in the remote config's sale-point flows,
 * picked by the installation id. When no choice can be made it falls back to "flow1".
 */
package com.jaldevel.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.config.RemoteConfig;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class SubscriptionFlowHelper {

    public static String getRandomflow(Context context, final SharedPreferencesHelper sharedPreferencesHelper, final String installationId, final RemoteConfig remoteConfig, final String appsFlyerListName) {
        SharedPreferences sharedPreferences = sharedPreferencesHelper.getSharedPreferences();
        String appVersion = DeviceUtils.getAppVersion(context);

        // Including the app version in the key starts a fresh choice after each update; list
        // "promo" on version 2.1 is stored under "promo-2.1".
        String appVersionKey = appsFlyerListName+"-"+appVersion;
        String flow = sharedPreferences.getString(appVersionKey, null);

        if (flow == null) {
            HashMap<String, String[]> salePointFlows = remoteConfig.getSalePointFlows();
            HashMap<String, String[]> flows = remoteConfig.getFlows();
            // The default is returned but not stored, so the choice is tried again on the next
            // call, for instance once the remote config has loaded.
            flow = "flow1";
            if (salePointFlows != null && salePointFlows.size() > 0 && flows != null && flows.size() > 0) {
                String[] spFlows = salePointFlows.get(appsFlyerListName);
                if (spFlows != null && spFlows.length > 0) {
                    // Seeded by the installation id so the same install always gets the same flow
                    UUID uuid = UUID.fromString(installationId);
                    Random generator = new Random(uuid.getMostSignificantBits());
                    int randInt = generator.nextInt(spFlows.length);
                    flow = spFlows[randInt];
                    sharedPreferencesHelper.putString(appVersionKey, flow);
                }
            }
        }
        return flow;
    }

}
