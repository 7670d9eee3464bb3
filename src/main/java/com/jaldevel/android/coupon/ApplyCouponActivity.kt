/*
 * Lets the user type a coupon code and redeems it in two asynchronous steps. First it looks up the
 * coupon's status through the coupons API. If the coupon is available, it sends a payment request
 * built from the returned coupon. Each step's outcome opens CouponSuccessActivity or
 * CouponErrorActivity, and network failures only show a toast. Only the success path finishes this
 * activity, so after an error screen the user lands back here to try again.
 */
package com.jaldevel.android.coupon

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.jaldevel.android.Injector
import com.jaldevel.android.R
import com.jaldevel.android.coupon.data.Coupon
import com.jaldevel.android.coupon.data.CouponPaymentRequest
import com.jaldevel.android.coupon.data.CouponPaymentResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ApplyCouponActivity : AppCompatActivity() {
    val TAG = javaClass.name

    lateinit var edtCoupon: EditText
    lateinit var btnApply: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_coupon)

        edtCoupon = findViewById(R.id.edt_coupon)
        btnApply = findViewById(R.id.btn_apply_coupon)

        btnApply.setOnClickListener { v -> applyCouponPressed(v) }
    }

    private fun applyCouponPressed(v: View) {
        // The raw field text is sent as is, with no trimming or emptiness check, so an empty field
        // still triggers a lookup.
        val text = edtCoupon.text.toString()
        Timber.d("Coupon id: "+ text)
        Injector.provideCouponsApi().getCouponStatus(text).enqueue(object: Callback<Coupon> {
            override fun onResponse(call: Call<Coupon>, response: Response<Coupon>) {
                Timber.d(response.toString())
                // A non-successful HTTP response falls through here with no navigation and no
                // message.
                if(response.isSuccessful) {
                    // The comparison ignores case, so "Available" or "AVAILABLE" pass. A null body
                    // or status compares unequal and opens the error screen.
                    if("available".equals(response.body()?.status, true)) {
                        applyCoupon(response.body()!!)
                    } else {
                        startActivity(Intent(applicationContext, CouponErrorActivity::class.java))
                    }
                }
            }

            override fun onFailure(call: Call<Coupon>, t: Throwable) {
                Timber.d(t.toString())
                Toast.makeText(applicationContext, t.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun applyCoupon(coupon: Coupon) {
        // The request carries the planoId and cupomId returned by the status lookup, plus a fixed
        // source string.
        Injector.provideCouponsApi().applyCoupon(CouponPaymentRequest(coupon.planoId, coupon.cupomId, "android_settings"))
                .enqueue(object: Callback<CouponPaymentResponse> {
                    override fun onResponse(call: Call<CouponPaymentResponse>, response: Response<CouponPaymentResponse>) {
                        Timber.d(response.toString())
                        if(response.isSuccessful) {
                            startActivity(Intent(applicationContext, CouponSuccessActivity::class.java))
                            // Finishing here removes the entry screen, so leaving the success
                            // screen does not return to it.
                            finish()
                        } else {
                            startActivity(Intent(applicationContext, CouponErrorActivity::class.java))
                        }
                    }

                    override fun onFailure(call: Call<CouponPaymentResponse>, t: Throwable) {
                        Timber.d(t.toString())
                        Toast.makeText(applicationContext, t.localizedMessage, Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
