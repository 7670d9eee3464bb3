package com.jaldevel.android.coupon.data

import java.io.Serializable

/**
 * Status is a plain String and is never checked against these constants.
 */
class Coupon(
        var PlanoId: Long,
        var CupomId: String,
        var Status: String
) : Serializable {
    companion object {
        const val STATUS_AVAILABLE = "available"
        const val STATUS_USED = "used"
        const val STATUS_INVALID = "invalid"
    }
}
