/*
 * Hosts the plan-choice screen. onCreate sets up the toolbar with an Up button and copies the list
 * name, flow names, plan and remote config from the launching intent into fields. onStart passes
 * those fields to a PlanChoiceFragment placed in the container. Up navigation either rebuilds a
 * parent back stack or returns to the parent in the same task. Activity results with one request
 * code are passed on to the fragment.
 */
package com.jaldevel.android.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyBaseActivity;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

/**
 * @see {@link PlanChoiceFragment}
 */
public class PlanChoiceActivity extends VolleyBaseActivity {
    public static final String TAG = "Intermediaria";
    /**
     * Intent extra keys read in onCreate. PAYMENT_PLAN and CONFIG carry Parcelables and the rest
     * carry strings; LIST_NAME_KEY reuses the ecommerce tracker's key.
     */
    public static final String FLOW = "FLOW";
    public static final String PAYMENT_PLAN = "plan";
    public static final String CONFIG = "config";
    public static final String FLOW_ON_WEB = "FLOW_ON_WEB";
    public static final String LIST_NAME_KEY = EcommerceTracker.LIST_NAME_KEY;
    FrameLayout fragmentContainer;
    Toolbar mToolbar;

    private String mFlow;
    private String mFlowOnWeb;
    private String mEcommerceListName;
    private Plan mPlan;
    private RemoteConfig mConfig;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_choice);
        assignViews();

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.subscription_activity_title));

        // Any extra may be absent, which leaves its field null. The fragment copes with this: a
        // null plan makes it download one, and a null config makes it fall back to the remote
        // config helper.
        Intent intent = getIntent();
        mEcommerceListName = intent.getStringExtra(LIST_NAME_KEY);
        mFlowOnWeb = intent.getStringExtra(FLOW_ON_WEB);
        mFlow = intent.getStringExtra(FLOW);
        mPlan = intent.getParcelableExtra(PAYMENT_PLAN);
        mConfig = intent.getParcelableExtra(CONFIG);
    }

    private void assignViews() {
        mToolbar = findViewById(R.id.toolbar);
        fragmentContainer = findViewById(R.id.plan_choice_fragment_container);
    }

    @Override protected void onStart() {
        super.onStart();

        initPaymentFragment();
        // Runs on every onStart, so each return to the foreground logs another page view to both
        // analytics helpers.
        Injector.provideGoogleAnalyticsHelper(this).logPageView("/mobile/DS/intermediaria_nativa/");
        FirebaseAnalyticsHelper.logContentView(this, "/mobile/DS/intermediaria_nativa/");
    }

    private void initPaymentFragment() {
        int containerId = fragmentContainer.getId();
        PlanChoiceFragment fragment =
                (PlanChoiceFragment) getSupportFragmentManager().findFragmentById(containerId);

        // After recreation the fragment manager restores the existing fragment into the container,
        // so a new one is added only when none is found. onStart runs on every return to the
        // foreground, and without this check each return would add another fragment.
        if (fragment == null) {
            fragment =
                    PlanChoiceFragment.newInstance(mEcommerceListName, mPlan, mConfig, mFlow, mFlowOnWeb);
            getSupportFragmentManager().beginTransaction().add(containerId, fragment, null).commit();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpFromSameTask(this);
            }
            // Returning true consumes the Up press so the superclass does not handle it as well.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded, and only to a fragment that is still added. Other
        // codes go no further than the superclass.
        if (requestCode == 10001) {
            int containerId = fragmentContainer.getId();
            PlanChoiceFragment fragment = (PlanChoiceFragment) getSupportFragmentManager()
                    .findFragmentById(containerId);
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
