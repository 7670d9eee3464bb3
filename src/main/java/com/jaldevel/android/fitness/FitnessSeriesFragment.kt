/*
 * Shows the list of fitness training plans. When the view is created it asks the presenter to load
 * plans, and the View callbacks toggle the progress bar, fill the recycler with a
 * FitnessPlanAdapter or reveal the retry layout. The user, payment plan and remote config come
 * from arguments or saved state under the same three keys and are written back on save. While
 * started, it listens on EventBus for RemoteUpdated to refresh the flow name and config. Open
 * plans are handed to the presenter, and locked taps open the subscription web flow or a contact
 * dialog.
 */
package com.jaldevel.android.fitness

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevel.android.DSApplication
import com.jaldevel.android.Injector
import com.jaldevel.android.R
import com.jaldevel.android.base.BaseFragment
import com.jaldevel.android.base.GenericWebViewActivity
import com.jaldevel.android.data.RemoteUpdated
import com.jaldevel.android.data.User
import com.jaldevel.android.data.config.RemoteConfig
import com.jaldevel.android.data.payment.Plan
import com.jaldevel.android.fitness.models.FitnessPresenter
import com.jaldevel.android.fitness.models.TrainingPlan
import com.jaldevel.android.helper.FirebaseAnalyticsHelper
import com.jaldevel.android.helper.RemoteConfigHelper
import com.jaldevel.android.network.DSLocalBroadcastManager
import com.jaldevel.android.network.DSUrl
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity
import com.jaldevel.android.util.DeviceUtils
import com.google.android.material.tabs.TabLayout

import de.greenrobot.event.EventBus

class FitnessSeriesFragment : BaseFragment(), FitnessContract.View, FitnessPlanAdapter.OnTrainingClickListener {

    /**
     * Source of the flow name and remote config, read in init, in onStart and on every
     * RemoteUpdated event.
     */
    private val remoteConfigHelper = Injector.provideRemoteConfigHelper()
    /**
     * Lazy, so the presenter is built on first use. activity!! throws if that first use happens
     * while the fragment is not attached to an activity.
     */
    val presenter by lazy { FitnessPresenter(activity!!, this) }
    /**
     * Built on the first locked tap by a non-free user and then reused, and dismissed and cleared
     * in onDestroyView.
     */
    private var callUsDialog: AlertDialog? = null
    /**
     * This field, plan and user are restored in onCreate and saved in onSaveInstanceState under
     * the same keys newInstance uses.
     */
    private var remoteConfig: RemoteConfig? = null
    private var user: User? = null
    private var plan: Plan? = null

    var tracking: FirebaseAnalyticsHelper? = null
    var recycler: RecyclerView? = null
    var progressBar: ProgressBar? = null
    private var errorLayout: View? = null
    private var errorText: TextView? = null
    /**
     * Set in the init block and on every setRemoteData call, then passed as the flow name to the
     * subscription intent and URL.
     */
    var fluxoName: String?

    override fun onAttach(context: Context) {
        super.onAttach(context)
        tracking = Injector.provideFirebaseAnalyticsHelper(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority over arguments: after recreation the values from
        // onSaveInstanceState are used, and on first creation the ones from newInstance. If both
        // are null, all three fields stay null.
        val bundle = savedInstanceState ?: arguments
        user = bundle?.getParcelable("EXTRA_USER")
        plan = bundle?.getParcelable("STATE_PLAN")
        remoteConfig = bundle?.getParcelable("EXTRA_REMOTE_CONFIG")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_trainings_list, container, false)
        // The tab layout belongs to the host activity and is hidden only when it is found and
        // really is a TabLayout.
        val tabLayout = activity?.findViewById<View>(R.id.tab_layout_main)
        if (tabLayout is TabLayout) tabLayout.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        assignViews(view)

        // Views are assigned before loading so the presenter's callbacks can reach the progress
        // bar, recycler and error layout.
        loadTrainingPlans()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            putParcelable("EXTRA_REMOTE_CONFIG", remoteConfig)
            putParcelable("STATE_PLAN", plan)
            putParcelable("EXTRA_USER", user)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // Registering here and unregistering in onStop limits events to the started period.
        // setRemoteData runs first to pick up values changed while stopped, and then a refresh is
        // requested.
        EventBus.getDefault().register(this)
        setRemoteData()
        remoteConfigHelper.refreshRemoteConfig()
        tracking?.logSeeFitnessScreen()
    }


    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        callUsDialog?.dismiss()
        callUsDialog = null
        super.onDestroyView()
    }

    /**
     * EventBus calls this by its method name on the main thread, so fields and views can be
     * touched directly.
     */
    fun onEventMainThread(remoteUpdated: RemoteUpdated) {
        setRemoteData()
    }

    private fun setRemoteData() {
        fluxoName = remoteConfigHelper.flowOnWebFitness
        remoteConfig = remoteConfigHelper.remoteConfig
    }

    /**
     * Runs at construction, before any lifecycle callback, so fluxoName already holds a value if a
     * locked tap comes before onStart.
     */
    init {
        fluxoName = remoteConfigHelper.flowOnWebFitness
    }

    fun assignViews(view: View) {
        recycler = view.findViewById(R.id.recycler)
        progressBar = view.findViewById(R.id.progress)
        errorLayout = view.findViewById(R.id.layout_error)
        errorText = view.findViewById(R.id.text_error)

        // Retry goes through the same path as the first load.
        view.findViewById<View>(R.id.button_retry)
                .setOnClickListener { loadTrainingPlans() }
    }

    private fun loadTrainingPlans() {
        // The error layout is hidden before each load, so a retry that fails again reveals it anew
        // through showError.
        errorLayout?.visibility = View.GONE
        presenter.loadFitnessPlans()
    }

    override fun onTrainingClick(training: TrainingPlan, position: Int) {
        // Opening is left to the presenter; this fragment opens a plan only when openTrainingPlan
        // is called.
        presenter.selectedFitnessPlan(training)
    }

    override fun onLockedTrainingClick(position: Int) {
        // Without a known paying user, send to the subscription flow
        if (user == null || user!!.isFree) {
            // The intent uses the flow name for two arguments and for the subscription URL, which
            // also carries the encrypted user id and device information.
            startActivity(PlanChoiceWebViewActivity
                    .createIntent(context,
                            "fitness",
                            fluxoName,
                            fluxoName,
                            DSUrl.getSubscriptionUrl(fluxoName,
                                    "120",
                                    "12857",
                                    DSApplication.getProfile().user.userIdEncrypted,
                                    DeviceUtils.getDeviceInformationsWithNoSpaces()),
                            remoteConfig, "/mobile/DS/intermediaria_webview/",
                            getString(R.string.fitness)))
        } else {
            // A paying user always sees the same dialog instance, built on the first tap and shown
            // again on later ones.
            if (callUsDialog == null) {
                callUsDialog = AlertDialog.Builder(context)
                        .setTitle(getString(R.string.count_on_us))
                        .setMessage(getString(R.string.contact_us_fitness))
                        .setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                        .create()
            }

            callUsDialog?.show()
        }
    }

    override fun showFitnessPlans(plans: Array<TrainingPlan>?) {
        // A null array leaves the recycler as it was.
        plans ?: return

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Each call installs a new layout manager and adapter. user must be non-null here, as it
        // is when the fragment was made by newInstance.
        val adapter = FitnessPlanAdapter(user!!, plans, this)

        recycler?.layoutManager = layoutManager
        recycler?.adapter = adapter
        recycler?.visibility = View.VISIBLE
    }

    override fun showError(error: Throwable) {
        // Besides revealing the retry layout, a BAD_REQUEST_ERROR local broadcast is sent; the
        // throwable itself is not inspected.
        localBroadcastManager.sendLocalBroadcast<Parcelable>(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR)
        errorLayout?.visibility = View.VISIBLE
    }

    override fun openTrainingPlan(plan: TrainingPlan) {
        // MVP plans open their urlString in a generic web view. Other plans open the workout
        // screen, which needs the payment plan, user and remote config to be non-null.
        if (plan.isMVP) {
            startActivity(GenericWebViewActivity.createIntent(context, plan.urlString!!, true))
        } else {
            startActivity(TrainingWorkoutsActivity.createIntent(context!!, this.plan!!, this.user!!, this.remoteConfig!!, plan))
        }
    }

    override fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

    companion object Static {
        private var TAG = "fitness_advanced_wrapper_fragment"

        fun getTAG(): String {
            return TAG
        }

        /**
         * The argument keys match those read in onCreate and written in onSaveInstanceState, so
         * fresh and recreated fragments fill the same fields.
         */
        fun newInstance(remoteConfig: RemoteConfig,
                        plan: Plan,
                        user: User): FitnessSeriesFragment = FitnessSeriesFragment()
                .apply {
                    arguments = Bundle().apply {
                        putParcelable("EXTRA_REMOTE_CONFIG", remoteConfig)
                        putParcelable("STATE_PLAN", plan)
                        putParcelable("EXTRA_USER", user)
                    }
                }
    }
}
