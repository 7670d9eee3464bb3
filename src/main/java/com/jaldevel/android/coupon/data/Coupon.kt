/*
 * Models a coupon that Gson reads from JSON, binding each property to the key given in its
 * SerializedName, and defines three status strings as constants.
 */
package com.jaldevel.android.coupon.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Coupon(
        @SerializedName("PlanoId") var planoId: Long,
        @SerializedName("CupomId") var cupomId: String,
        @SerializedName("Status") var status: String
) : Serializable {
    companion object {
        const val STATUS_AVAILABLE = "available"
        const val STATUS_USED = "used"
        const val STATUS_INVALID = "invalid"
    }
}
