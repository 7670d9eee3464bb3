/*
 * Holds planoId, cupomId and a fluxo value; FLUXO_SETTINGS is the only fluxo constant defined
 * here.
 */
package com.jaldevel.android.coupon.data

import java.io.Serializable

class CouponPaymentRequest(
        var planoId: Long,
        var cupomId: String,
        var fluxo: String
) : Serializable {
    companion object {
        const val FLUXO_SETTINGS = "android_settings"
    }
}
