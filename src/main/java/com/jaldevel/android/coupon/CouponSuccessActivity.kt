/*
 * Shows the coupon success screen, refreshes the user's profile and plan after redemption, and
 * plays a confetti burst. onStart fetches the profile. If that fails, it falls back to the stored
 * profile, or posts FailLoadingProfile on the EventBus when nothing is stored. Whichever profile
 * is found goes to requestPlanDetails, whose PlanDetailsCallback persists plan and profile.
 * onResume waits for layout, then starts four particle systems from one emitter view, and the OK
 * button closes the screen with RESULT_OK.
 */
package com.jaldevel.android.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.jaldevel.android.DSApplication
import com.jaldevel.android.Injector
import com.jaldevel.android.R
import com.jaldevel.android.data.FailLoadingProfile
import com.jaldevel.android.data.Profile
import com.plattysoft.leonids.ParticleSystem

import de.greenrobot.event.EventBus

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class CouponSuccessActivity : AppCompatActivity() {
    val TAG = javaClass.name
    lateinit var btnOk: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_success)

        btnOk = findViewById(R.id.btn_ok)
        btnOk.setOnClickListener {
                val result = Intent()
                setResult(Activity.RESULT_OK, result)
                finish()
        }
    }

    /**
     * This runs each time the activity becomes visible, so coming back to it repeats the profile
     * and plan requests.
     */
    override fun onStart() {
        super.onStart()
        Injector.provideMobileApi().getProfile(object : Callback<Profile> {
            override fun success(profile: Profile, response: Response) {
                // The fresh profile is set in memory here. PlanDetailsCallback sets it again, and
                // also writes it to storage, once the plan arrives.
                DSApplication.setProfile(profile)
                requestPlanDetails(profile)
            }

            override fun failure(error: RetrofitError) {
                val storedProfile = DSApplication.getStorageManager().profile
                if (storedProfile == null) {
                    EventBus.getDefault().post(FailLoadingProfile())
                } else {
                    DSApplication.setProfile(storedProfile)
                    requestPlanDetails(storedProfile)
                }
            }
        })
    }

    private fun requestPlanDetails(profile: Profile) {
        val repository = Injector.provideRepository(this)
        val dsSubscriptionApi = Injector.provideDSSubscriptionApi()
        val remoteConfigHelper = Injector.provideRemoteConfigHelper()
        // The result goes to PlanDetailsCallback, not to this activity; the profile passed in is
        // the one it persists and posts.
        dsSubscriptionApi.getPlanDetails("vip", remoteConfigHelper.flowOnWebInapp, PlanDetailsCallback(repository, profile))
    }

    override fun onResume() {
        super.onResume()
        /* Wait for the first layout pass so the emitter view is positioned before the confetti starts */
        val content = findViewById<View>(android.R.id.content)
        val viewTreeObserver = content.viewTreeObserver
        // A dead observer cannot take listeners, so the confetti is skipped in that case.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener on its first call makes the confetti start once per
                    // onResume. Without this, every later layout pass would launch four more
                    // systems.
                    findViewById<View>(android.R.id.content).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Each system holds up to 100 particles that live 10000 ms. Emitting 100 per
                    // second for 300 ms releases about 30 of them, so the four systems give
                    // roughly 120 pieces. Angles of 190–350 degrees fan them upward in screen
                    // coordinates, and acceleration at 90 degrees pulls them down.
                    ParticleSystem(this@CouponSuccessActivity, 100, R.drawable.ic_confetti_4, 10000)
                            .setSpeedModuleAndAngleRange(0.12f, 0.3f, 190, 350)
                            .setScaleRange(0.7f, 1.3f)
                            .setRotationSpeedRange(90f, 180f)
                            .setAcceleration(0.0009f, 90)
                            .emit(findViewById<View>(R.id.emiter_top_center), 100, 300)
                    // This has the same settings as the first system; only the drawable differs,
                    // so four confetti drawables mix in the burst.
                    ParticleSystem(this@CouponSuccessActivity, 100, R.drawable.ic_confetti_3, 10000)
                            .setSpeedModuleAndAngleRange(0.12f, 0.3f, 190, 350)
                            .setScaleRange(0.7f, 1.3f)
                            .setRotationSpeedRange(90f, 180f)
                            .setAcceleration(0.0009f, 90)
                            .emit(findViewById<View>(R.id.emiter_top_center), 100, 300)
                    ParticleSystem(this@CouponSuccessActivity, 100, R.drawable.ic_confetti_2, 10000)
                            .setSpeedModuleAndAngleRange(0.12f, 0.3f, 190, 350)
                            .setScaleRange(0.7f, 1.3f)
                            .setRotationSpeedRange(90f, 180f)
                            .setAcceleration(0.0009f, 90)
                            .emit(findViewById<View>(R.id.emiter_top_center), 100, 300)
                    ParticleSystem(this@CouponSuccessActivity, 100, R.drawable.ic_confetti_1, 10000)
                            .setSpeedModuleAndAngleRange(0.12f, 0.3f, 190, 350)
                            .setScaleRange(0.7f, 1.3f)
                            .setRotationSpeedRange(90f, 180f)
                            .setAcceleration(0.0009f, 90)
                            .emit(findViewById<View>(R.id.emiter_top_center), 100, 300)
                }
            })
        }
    }

}
