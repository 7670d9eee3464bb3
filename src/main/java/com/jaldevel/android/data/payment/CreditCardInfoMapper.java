/*
 * Copies a CreditCardInfo field by field into the network CreditCardInfoGson, passing the values
 * in that constructor's parameter order. A null info throws NullPointerException.
 */
package com.jaldevel.android.data.payment;

import com.jaldevel.android.network.payment.CreditCardInfoGson;

public class CreditCardInfoMapper {

    public static CreditCardInfoGson map(CreditCardInfo info) {
        return new CreditCardInfoGson(
                info.getPlanId(),
                info.getNumber(),
                info.getFlag(),
                info.getExpiryMounth(),
                info.getExpiryYear(),
                info.getCvv(),
                info.getInstalments());
    }
}
