/*
 * Reads a status code and an optional plan from the launching intent and chooses the title and
 * message from them. The result screen closes when the user taps its button. The extra keys are
 * private, so newIntent is the way to build a matching intent, and onCreate reads two of the
 * extras it writes. Any status other than 8 or 9 shows the success texts. With a plan marked as a
 * free trial, the success message also shows the trial duration.
 */
package com.jaldevel.android.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jaldevel.android.R
import com.jaldevel.android.base.BaseActivity
import com.jaldevel.android.data.payment.Plan

/**
 * Shown after a credit-card payment, on top of the home screen that the payment screen has
 * already reopened. It tells the user how the payment ended: -1 approved, 8 subscription already
 * active, 9 payment pending. The button closes it, back to the home screen.
 */
class SignupFeedbackActivity : BaseActivity() {

    private var status: Int = STATUS_SUCCESS
    private var plan: Plan? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_feedback)
        setTitle(R.string.signup_feedback_activity_title)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // A missing status extra falls back to STATUS_SUCCESS, so the screen then reads as
        // approved.
        status = intent.getIntExtra(EXTRA_STATUS, STATUS_SUCCESS)
        // This is null when no plan was sent, which leads to the plain success message.
        plan = intent.getParcelableExtra(EXTRA_PLAN)

        setupMessage()
        findViewById<Button>(R.id.signup_feedback_button).setOnClickListener {
            finish()
        }
    }

    private fun setupMessage() {
        val title = findViewById<TextView>(R.id.signup_feedback_title)
        val message = findViewById<TextView>(R.id.signup_feedback_message)
        // Only 8 and 9 are matched, so any other code, for example 5, takes the success branch.
        when (status) {
            STATUS_ALREADY_ACTIVE -> {
                title.setText(R.string.signup_feedback_already_active_title)
                message.setText(R.string.signup_feedback_already_active_message)
            }
            STATUS_PENDING -> {
                title.setText(R.string.signup_feedback_pending_title)
                message.setText(R.string.signup_feedback_pending_message)
            }
            else -> {
                title.setText(R.string.signup_feedback_success_title)
                // Copying the mutable property into a local val lets the null check smart-cast it
                // for the lines below.
                val currentPlan = plan
                // A plan with a trial starts with the free days instead of a charge.
                if (currentPlan != null && currentPlan.isFreeTrial) {
                    // The trial duration fills the placeholder of the format string.
                    message.text = getString(R.string.signup_feedback_success_trial_message, currentPlan.trialDuration)
                } else {
                    message.setText(R.string.signup_feedback_success_message)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_STATUS = "EXTRA_STATUS"
        private const val EXTRA_IS_FREE_BLOCK = "EXTRA_IS_FREE_BLOCK"
        private const val EXTRA_PLAN_CD = "EXTRA_PLAN_CD"
        private const val EXTRA_PLAN = "EXTRA_PLAN"

        // Payment statuses sent by PaymentActivity.goToNext
        private const val STATUS_SUCCESS = -1
        private const val STATUS_ALREADY_ACTIVE = 8
        private const val STATUS_PENDING = 9

        /**
         * Example: newIntent(context, 9, false, null, null) opens the screen with the pending
         * title and message.
         */
        fun newIntent(context: Context, status: Int, isFreeBlock: Boolean, planCd: String?, plan: Plan?): Intent {
            val intent = Intent(context, SignupFeedbackActivity::class.java)
            intent.putExtra(EXTRA_STATUS, status)
            intent.putExtra(EXTRA_IS_FREE_BLOCK, isFreeBlock)
            intent.putExtra(EXTRA_PLAN_CD, planCd)
            intent.putExtra(EXTRA_PLAN, plan)
            return intent
        }
    }
}
