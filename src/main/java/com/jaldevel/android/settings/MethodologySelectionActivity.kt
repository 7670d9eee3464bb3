/*
 * Lets the user switch diet methodology from three buttons, each opening a confirmation dialog
 * that is built on first use. Confirming goes through acceptButtonClicked: free users are sent to
 * a subscription web view, and others have the choice posted to the program API. A successful
 * post, or any return from the subscription screen, leads to updateProfile, which refetches the
 * profile, stores it, broadcasts it on the EventBus and finishes. The activity result starts as
 * cancelled and becomes OK once updateProfile runs. A progress dialog shown after confirming is
 * dismissed on a failed post or when the activity is destroyed.
 */
package com.jaldevel.android.settings

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.jaldevel.android.DSApplication
import com.jaldevel.android.Injector
import com.jaldevel.android.R
import com.jaldevel.android.base.BaseActivity
import com.jaldevel.android.data.FailLoadingProfile
import com.jaldevel.android.data.Profile
import com.jaldevel.android.data.User
import com.jaldevel.android.helper.Logger
import com.jaldevel.android.network.DSUrl
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity
import com.jaldevel.android.util.DeviceUtils
import com.google.gson.JsonObject

import de.greenrobot.event.EventBus

import java.util.Date

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class MethodologySelectionActivity : BaseActivity() {

    val TAG = javaClass.name
    lateinit var toolbar: Toolbar
    /**
     * Confirmation dialogs are created on the first click and kept, so later clicks reuse the same
     * instance and callbacks.
     */
    var detoxDialog: MaterialDialog? = null
    var lowCarbDialog: MaterialDialog? = null
    var scoreControlDialog: MaterialDialog? = null
    /**
     * Set by onSNACK after a confirmation; dismissed when the methodology post fails or in
     * onDestroy.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Request code for the subscription screen, matched in onActivityResult.
     */
    val REQUEST_SUBSCRIPTION: Int = 2000;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_methodology_selection)

        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setTitle(R.string.methodology);
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        findViewById<Button>(R.id.btnLowCarb).setOnClickListener{ lowCarbClicked() }
        findViewById<Button>(R.id.btnScoreControl).setOnClickListener{ scoreControlClicked() }
        findViewById<Button>(R.id.btnDetoxControl).setOnClickListener { detoxClicked() }

        // Exactly one button is disabled and labelled as the current diet: low carb wins if both
        // flags are set, and score control is the fallback when neither is.
        if (DSApplication.getProfile().user.isLowCarb) {
            findViewById<Button>(R.id.btnLowCarb).isEnabled = false
            findViewById<Button>(R.id.btnLowCarb).text = getString(R.string.current_diet)
        } else if (DSApplication.getProfile().user.isDetox) {
            findViewById<Button>(R.id.btnDetoxControl).isEnabled = false
            findViewById<Button>(R.id.btnDetoxControl).text = getString(R.string.current_diet)
        } else {
            findViewById<Button>(R.id.btnScoreControl).isEnabled = false
            findViewById<Button>(R.id.btnScoreControl).text = getString(R.string.current_diet)
        }

        // Default result for the caller; updateProfile switches it to OK, so leaving before any
        // change reports cancelled.
        setResult(Activity.RESULT_CANCELED)
    }

    /**
     * Keeps the shown dialog in progressDialog so the network failure callback and onDestroy can
     * dismiss it.
     */
    fun onSNACK() {
        progressDialog = ProgressDialog.show(this,
                getString(R.string.progress_methodology_title),
                getString(R.string.progress_methodology_description))
    }

    private fun detoxClicked() {
        if (detoxDialog == null) {
            detoxDialog = MaterialDialog.Builder(this)
                    .title(getString(R.string.detox_dialog_title))
                    .content(getString(R.string.detox_dialog_description))
                    .positiveText(getString(R.string.accept))
                    .positiveColorRes(R.color.colorPrimary)
                    .negativeText(getString(R.string.cancel))
                    .cancelable(true)
                    .callback(object: MaterialDialog.Callback {
                        // acceptButtonClicked only starts the request or the subscription screen,
                        // so the progress dialog goes up while the response is still pending.
                        override fun onPositive(dialog: MaterialDialog) {
                            acceptButtonClicked(User.Metodologia.DETOX.codMetodologia)
                            dialog.dismiss()
                            onSNACK()
                        }

                        override fun onNegative(dialog: MaterialDialog) {
                            dialog.dismiss()
                        }
                    })
                    .build()
        }

        detoxDialog?.show()
    }

    /**
     * Same flow as detoxClicked, sending the low carb code on confirm.
     */
    private fun lowCarbClicked() {

        if (lowCarbDialog == null) {
            lowCarbDialog = MaterialDialog.Builder(this)
                    .title(getString(R.string.low_carb_dialog_title))
                    .content(getString(R.string.low_carb_dialog_description))
                    .positiveText(getString(R.string.accept))
                    .positiveColorRes(R.color.colorPrimary)
                    .negativeText(getString(R.string.cancel))
                    .cancelable(true)
                    .callback(object: MaterialDialog.Callback {
                        override fun onPositive(dialog: MaterialDialog) {
                            acceptButtonClicked(User.Metodologia.LOW_CARB.codMetodologia)
                            dialog.dismiss()
                            onSNACK()
                        }

                        override fun onNegative(dialog: MaterialDialog) {
                           dialog.dismiss()
                        }
                    })
                    .build()
        }

        lowCarbDialog?.show()
    }

    /**
     * Same flow as detoxClicked, sending the score control code on confirm.
     */
    private fun scoreControlClicked() {
        if (scoreControlDialog == null) {
            scoreControlDialog = MaterialDialog.Builder(this)
                    .title(getString(R.string.score_control_dialog_title))
                    .content(getString(R.string.score_control_dialog_description))
                    .positiveText(getString(R.string.accept))
                    .positiveColorRes(R.color.colorPrimary)
                    .negativeText(getString(R.string.cancel))
                    .cancelable(true)
                    .callback(object : MaterialDialog.Callback {
                        override fun onPositive(dialog: MaterialDialog) {
                            acceptButtonClicked(User.Metodologia.SCORE_CONTROL.codMetodologia)
                            dialog.dismiss()
                            onSNACK()
                        }

                        override fun onNegative(dialog: MaterialDialog) {
                            dialog.dismiss()
                        }
                    })
                    .build()
        }

        scoreControlDialog?.show()
    }

    /**
     * Free users never reach setMethodology from here: they go to the subscription screen, and on
     * return only the profile is refetched, so the chosen code is not sent from this activity on
     * that path.
     */
    fun acceptButtonClicked(codMethodology: Int) {
        if (DSApplication.getProfile().user.isFree) {
            startSubscription()
        } else {
            setMethodology(codMethodology)
        }
    }

    /**
     * Posts a JSON body with a single methodology property holding the code; on success the theme
     * update runs before the profile refetch and does not depend on its outcome.
     */
    private fun setMethodology(codMethodology: Int) {
        val json = JsonObject()
        json.addProperty("methodology", codMethodology)

        Injector.provideDSProgramApi().setMethodology(json, object: Callback<Void> {
            override fun success(t: Void?, response: Response) {
                repository.updateMethodologyTheme(codMethodology)
                lowCarbDialog?.dismiss()
                updateProfile(true)
            }

            // The screen stays open with the old methodology: the progress dialog is closed and a
            // generic error toast is shown.
            override fun failure(error: RetrofitError) {
                Logger.logException(error)
                lowCarbDialog?.dismiss()
                progressDialog?.dismiss()
                Toast.makeText(this@MethodologySelectionActivity,
                        getString(R.string.error_not_expected), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The result is marked OK before the request, so the caller sees OK even when the profile
     * fetch fails.
     */
    fun updateProfile(closeApp: Boolean) {
        setResult(Activity.RESULT_OK)

        val repository = Injector.provideRepository(this)

        Injector.provideMobileApi().getProfile(object: Callback<Profile> {
            override fun success(profile: Profile, response: Response) {
                DSApplication.setProfile(profile)
                DSApplication.getStorageManager().putProfile(profile)
                DSApplication.getStorageManager().putAdsKeywords(profile.getAdsProfile())

                // save date of last profile fetching
                repository.putLastFetchedProfileDate(Date())

                // Subscribers to Profile events get the fresh object, and the activity finishes
                // whatever closeApp says.
                EventBus.getDefault().post(profile);

                finish()
            }

            override fun failure(error: RetrofitError) {
                // Falls back to the stored profile; if none is stored, subscribers get
                // FailLoadingProfile instead and the in-memory profile is left as it was.
                val profile = DSApplication.getStorageManager().getProfile()
                if (profile == null) {
                    EventBus.getDefault().post(FailLoadingProfile());
                } else {
                    DSApplication.setProfile(profile)
                    Injector.provideFirebaseAnalyticsHelper(this@MethodologySelectionActivity)
                            .setUserProperties(profile)
                }

                // Both callers in this file pass true, so the screen also closes on failure.
                if (closeApp) {
                    finish()
                }
            }
        })
    }


    /**
     * Builds the subscription URL from the remote config flow value, fixed product and origin ids,
     * the encrypted user id and device information with spaces removed. It then opens the plan web
     * view for a result under REQUEST_SUBSCRIPTION.
     */
    private fun startSubscription() {

        val remoteConfigHelper = Injector.provideRemoteConfigHelper()
        val versionTest = remoteConfigHelper.getFlowOnWebInapp()

        val productId = "12857"
        val origem = "120"
        val userIdEncrypted = DSApplication.getProfile().user.userIdEncrypted
        val deviceInformation = DeviceUtils.getDeviceInformationsWithNoSpaces()
        val urlSubscription = DSUrl.getSubscriptionUrl(versionTest, origem, productId, userIdEncrypted, deviceInformation)

        startActivityForResult(PlanChoiceWebViewActivity.createIntent(this,
                "methodology",
                remoteConfigHelper.getFlowOnWebInapp(),
                remoteConfigHelper.getFlowOnWebInapp(),
                urlSubscription,
                remoteConfigHelper.getRemoteConfig(),
                "webview",
                getString(R.string.methodology)),
                REQUEST_SUBSCRIPTION)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the toolbar up arrow enabled in onCreate; it acts like back and leaves
        // the result as set so far.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code from the subscription screen, including a cancel, triggers a profile
        // refresh and closes this screen; the refreshed profile decides whether the user is still
        // free.
        if (requestCode == REQUEST_SUBSCRIPTION) {
            updateProfile(true)
        }
    }

    override fun onDestroy() {
        // Dismissed before super so the dialog window is not left attached to a destroyed
        // activity, for example after finish from updateProfile.
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
