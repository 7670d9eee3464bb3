/*
 * Converts a Renewal to and from its RenewalGson network form by copying the duration and price. A
 * null argument throws NullPointerException in either direction.
 */
package com.jaldevel.android.data.payment;

import com.jaldevel.android.network.payment.RenewalGson;

public class RenewalMapper {

    public static Renewal mapFromGson(RenewalGson renewal) {
        return new Renewal(renewal.getDuration(), renewal.getPrice());
    }

    public static RenewalGson mapToGson(Renewal renewal) {
        return new RenewalGson(renewal.getDuration(), renewal.getPrice());
    }
}
