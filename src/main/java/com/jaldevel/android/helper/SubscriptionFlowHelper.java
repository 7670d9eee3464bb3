/*
 * Picks which subscription flow to show at a sale point. It returns a cached choice if one exists;
 * otherwise it draws one from that sale point's list in the RemoteConfig snapshot and caches it.
 * Missing or empty flow maps, or no list for the sale point, yield FLOW_1 without caching it, so a
 * later call tries again.
 */
package com.jaldevel.android.helper;

import android.content.Context;

import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.util.DeviceUtils;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class SubscriptionFlowHelper {
    public static String getRandomflow(Context context, Repository repository, String deviceId, RemoteConfig remoteConfig, String salePoint) {
        // The chosen flow is cached per sale point and app version
        String cacheKey = salePoint + "-" + DeviceUtils.getAppVersion(context);

        String flow = repository.getString(cacheKey);

        if (flow == null) {
            HashMap<String, String[]> salePointFlows = remoteConfig.getSalePointFlows();
            HashMap<String, String[]> flows = remoteConfig.getFlows();

            if (salePointFlows == null || salePointFlows.size() <= 0 ||
                    flows == null || flows.size() <= 0) {
                return RemoteConfigHelper.FLOW_1;
            }

            String[] salePointFlow = salePointFlows.get(salePoint);

            if (salePointFlow == null || salePointFlow.length <= 0)
                return RemoteConfigHelper.FLOW_1;

            // Seeded by the device id so the same device always gets the same flow
            UUID uuid = UUID.fromString(deviceId);
            // deviceId must be a UUID string, or fromString throws. nextInt picks an index from 0
            // to length-1.
            Random generator = new Random(uuid.getMostSignificantBits());
            int rnd = generator.nextInt(salePointFlow.length);

            flow = salePointFlow[rnd];
            repository.putString(cacheKey, flow);
        }

        return flow;
    }
}
