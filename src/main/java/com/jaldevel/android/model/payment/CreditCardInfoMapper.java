/*
 * Copies a CreditCardInfo field by field into the CreditCardInfoGson network model. The values are
 * passed positionally, so their order must match that constructor's parameter order.
 */
package com.jaldevel.android.model.payment;

import com.jaldevel.android.network.payment.CreditCardInfoGson;

public class CreditCardInfoMapper {

    public static CreditCardInfoGson map(CreditCardInfo origin) {
        return new CreditCardInfoGson (
                origin.getPlanId(), origin.getNumber(), origin.getFlag(),
                origin.getExpiryMounth(), origin.getExpiryYear(), origin.getCvv(),
                origin.getInstalments()
        );
    }
}
