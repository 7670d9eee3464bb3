/*
 * Shows the coupon error screen. Its retry button finishes the activity with RESULT_CANCELED and
 * an empty Intent, which returns the user to the screen that opened it.
 */
package com.jaldevel.android.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.jaldevel.android.R

class CouponErrorActivity : AppCompatActivity() {

    val TAG = javaClass.name
    lateinit var btnRetry: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_error)

        btnRetry = findViewById(R.id.btn_retry)

        btnRetry.setOnClickListener {
            val result = Intent()
            // This result reaches only a caller that used startActivityForResult;
            // ApplyCouponActivity opens this screen with plain startActivity.
            setResult(Activity.RESULT_CANCELED, result)
            finish()
        }
    }
}
