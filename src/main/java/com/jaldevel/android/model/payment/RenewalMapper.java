/*
 * Converts a Renewal to and from its Gson network form by copying the duration and price in both
 * directions.
 */
package com.jaldevel.android.model.payment;

import com.jaldevel.android.network.payment.RenewalGson;

public class RenewalMapper {

    public static Renewal mapFromGson(RenewalGson origin) {
        return new Renewal(origin.getDuration(), origin.getPrice());
    }

    public static RenewalGson mapToGson(Renewal origin) {
        return new RenewalGson(origin.getDuration(), origin.getPrice());
    }
}
