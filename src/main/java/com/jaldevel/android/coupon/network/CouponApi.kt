/*
 * Retrofit interface for coupons: a GET reads one coupon's status by id, and a POST applies a
 * coupon; each returns an unexecuted Call.
 */
package com.jaldevel.android.coupon.network

import com.jaldevel.android.coupon.data.Coupon
import com.jaldevel.android.coupon.data.CouponPaymentRequest
import com.jaldevel.android.coupon.data.CouponPaymentResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CouponApi {

    /**
     * The leading slash resolves this path against the base URL's host root.
     */
    @GET("/v2/assinatura/cupons/{id}")
    fun getCouponStatus(@Path("id") couponId: String): Call<Coupon>

    @POST("/assinaturas/pagamento/cupom")
    fun applyCoupon(@Body params: CouponPaymentRequest): Call<CouponPaymentResponse>

}
