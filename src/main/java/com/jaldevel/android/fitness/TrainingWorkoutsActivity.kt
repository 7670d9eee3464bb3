/*
 * Shows the training days of one training plan as a vertical list and reacts to taps on them. The
 * plan, user, purchase plan and remote config arrive as parcelable extras from createIntent and
 * are written back under the same keys when state is saved. After the views are bound, the
 * presenter is asked to load the days and reports back through showLoading, hideLoading, showDays,
 * showError and openDay. A tap on a locked day opens the subscription web page for a free or
 * missing user and otherwise shows a contact dialog, which is built once and dismissed when the
 * activity is destroyed.
 */
package com.jaldevel.android.fitness

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevel.android.DSApplication
import com.jaldevel.android.Injector
import com.jaldevel.android.R
import com.jaldevel.android.base.BaseActivity
import com.jaldevel.android.data.Profile
import com.jaldevel.android.data.User
import com.jaldevel.android.data.config.RemoteConfig
import com.jaldevel.android.data.payment.Plan
import com.jaldevel.android.fitness.models.Training
import com.jaldevel.android.fitness.models.TrainingPlan
import com.jaldevel.android.fitness.models.TrainingPlanPresenter
import com.jaldevel.android.helper.FirebaseAnalyticsHelper
import com.jaldevel.android.network.DSUrl
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity
import com.jaldevel.android.util.DeviceUtils

class TrainingWorkoutsActivity : BaseActivity(), TrainingDaysContract.View, TrainingDaysAdapter.OnTrainingDayClickListener {

    var trainingPlan: TrainingPlan? = null

    /**
     * Built on first access, which happens in onPostCreate or on a day click, so it is never
     * created before onCreate has run.
     */
    val presenter: TrainingPlanPresenter by lazy { TrainingPlanPresenter(this, this) }
    var recycler: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var tracking: FirebaseAnalyticsHelper? = null

    private var user: User? = null
    private var plan: Plan? = null
    /**
     * Taken at construction, before onCreate, and used only when a locked day is tapped.
     */
    private val remoteConfigHelper = Injector.provideRemoteConfigHelper()
    private var remoteConfig: RemoteConfig? = null
    private var callUsDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_workouts)

        // Restore from saved state, or fall back to the launching intent's extras
        var bundle = savedInstanceState
        // When saved state exists, it replaces the intent extras entirely, so the fields below
        // come only from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            bundle = intent.extras
        }

        // Each field can be null if its key is absent, but onPostCreate and createAdapter
        // force-unwrap trainingPlan and user, so those two must be present.
        trainingPlan = bundle?.getParcelable(EXTRA_TRAINING_PLAN)
        user = bundle?.getParcelable("EXTRA_USER")
        plan = bundle?.getParcelable("STATE_PLAN")
        remoteConfig = bundle?.getParcelable("EXTRA_REMOTE_CONFIG")

        title = trainingPlan?.description
        tracking = Injector.provideFirebaseAnalyticsHelper(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Views must be bound before loading starts, because the presenter's callbacks write to
        // progressBar and recycler.
        assignViews()
        presenter.loadTrainingDays(trainingPlan!!)

        // An empty adapter makes the list visible at once, and showDays replaces it when the days
        // arrive.
        configureRecyclerView(TrainingDaysAdapter(trainingPlan!!, arrayOf(), user!!, this))
    }

    /**
     * These keys match the ones onCreate reads back, so the screen is restored from saved state
     * rather than from the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("EXTRA_USER", user)
        outState.putParcelable("STATE_PLAN", plan)
        outState.putParcelable("EXTRA_REMOTE_CONFIG", remoteConfig)
        outState.putParcelable(EXTRA_TRAINING_PLAN, trainingPlan)
        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        tracking?.logSeeFitnessTrainingsListScreen()
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from staying attached to the window of a destroyed
        // activity.
        callUsDialog?.dismiss()
        callUsDialog = null
        super.onDestroy()
    }

    fun assignViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recycler = findViewById<RecyclerView>(R.id.recycler)
        progressBar = findViewById<ProgressBar>(R.id.progress)
    }

    override fun showError(error: Throwable) {
        Toast.makeText(this, R.string.error_not_expected, Toast.LENGTH_LONG).show()
    }

    override fun onTrainingClick(training: Training, position: Int) {
        presenter.selectedTrainingDay(training)
    }

    override fun onLockedTrainingClick(position: Int) {
        // A null user is treated like a free one and is sent to the subscription page.
        if (user == null || user!!.isFree()) {
            val flow = remoteConfigHelper.getFlowOnWebFitness()
            val profile: Profile = DSApplication.getProfile()
            // This local user shadows the field and comes from the application profile, not from
            // the intent extra.
            val user: User = profile.getUser()
            val urlFluxo: String = DSUrl.getSubscriptionUrl(flow, "120", "12857", user.getUserIdEncrypted(), DeviceUtils.getDeviceInformationsWithNoSpaces())
            startActivity(PlanChoiceWebViewActivity.createIntent(this, "fitness", flow, flow, urlFluxo, remoteConfig, "/mobile/DS/intermediaria_webview/", getString(R.string.fitness)))

        } else {
            // The dialog is built once and reused, so repeated taps only show it again.
            if (callUsDialog == null) {
                callUsDialog = AlertDialog.Builder(this)
                        .setTitle(getString(R.string.count_on_us))
                        .setMessage(getString(R.string.contact_us_fitness))
                        .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                            dialog.dismiss()
                        }.create()
            }
            callUsDialog?.show()
        }

    }

    override fun showDays(days: Array<Training>?) {

        // A null result is ignored, so whatever adapter is already set stays on screen.
        if (days == null) return

        createAdapter(days)
    }

    private fun createAdapter(days: Array<Training>) {
        // Each call builds a new adapter, and configureRecyclerView also sets a new layout
        // manager, so the list starts again from the top.
        configureRecyclerView(TrainingDaysAdapter(trainingPlan!!, days, user!!, this))
    }

    private fun configureRecyclerView(adapter: TrainingDaysAdapter) {

        val manager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)

        recycler?.layoutManager = manager
        recycler?.adapter = adapter
        // The recycler is only made visible here, so the list first appears once an adapter is
        // set.
        recycler?.visibility = View.VISIBLE
    }

    override fun openDay(training: Training) {
        // Requires trainingPlan, which onPostCreate has already force-unwrapped.
        startActivity(TrainingVideoActivity.createIntent(this, trainingPlan!!, training))
    }

    override fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

    companion object Static {
        const val TAG = "fitness_advanced_wrapper_fragment"
        const val EXTRA_TRAINING_PLAN = "br.com.jaldevel.android.PURCHASE_PLAN"

        /**
         * Every value is stored under the keys that onCreate reads. The purchase plan is stored
         * under "STATE_PLAN", which is the same key used for saved state.
         */
        fun createIntent(context: Context, purchasePlan: Plan, user: User, remoteConfig: RemoteConfig, trainingPlan: TrainingPlan): Intent {
            // A plan without an identifier is rejected here, before the screen can open and ask
            // the presenter for its days.
            if (trainingPlan.identifier == null) {
                throw IllegalArgumentException("TrainingPlan must have an ID in order to list its training days")
            }
            val args = Bundle()
            args.putParcelable("STATE_PLAN", purchasePlan)
            args.putParcelable("EXTRA_USER", user)
            args.putParcelable("EXTRA_REMOTE_CONFIG", remoteConfig)
            args.putParcelable(EXTRA_TRAINING_PLAN, trainingPlan)
            val intent = Intent(context, TrainingWorkoutsActivity::class.java)
            intent.putExtras(args)
            return intent
        }
    }
}
