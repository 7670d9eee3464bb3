/*
 * Nested object inside CouponPaymentResponse, holding a Duracao and a Preco.
 */
package com.jaldevel.android.coupon.data

import java.io.Serializable

class Renovacao(
        var Duracao: Long,
        var Preco: Double
) : Serializable
