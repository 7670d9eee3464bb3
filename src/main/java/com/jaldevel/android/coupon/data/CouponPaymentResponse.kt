/*
 * Response type of CouponApi.applyCoupon; with no SerializedName annotations, JSON keys must match
 * these capitalized property names, and Renovacao is a nested object.
 */
package com.jaldevel.android.coupon.data

import java.util.Date

class CouponPaymentResponse(
        var Id: Long,
        var PeriodoInicio: Date,
        var PeriodoFim: Date,
        var Parcelas: Long,
        var Preco: Double,
        var Desconto: Double,
        var Duracao: Long,
        var Plano: String,
        var MetodoPagamento: String,
        var Renovacao: Renovacao
)
