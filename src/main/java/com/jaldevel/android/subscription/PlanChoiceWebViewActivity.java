/*
 * Hosts the plan choice web page as a fragment below a toolbar. Callers build the launch Intent
 * with createIntent. onCreate copies those extras into fields and sets up the toolbar, and onStart
 * passes the fields to PlanChoiceWebViewFragment, adding it only when the container is empty.
 * Results for request code 10001 go on to that fragment. Up navigates to the parent screen, and
 * Back from the last activity in the task goes to the home screen.
 */
package com.jaldevel.android.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyBaseActivity;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.util.ActivityUtils;

public class PlanChoiceWebViewActivity extends VolleyBaseActivity {

    public static final String TAG = "planos-webview";

    public static final String URL = "URL";
    /**
     * Has the same value as EcommerceTracker.LIST_NAME_KEY, which is also the key the fragment's
     * arguments use for the list name.
     */
    public static final String LIST_NAME_KEY = EcommerceTracker.LIST_NAME_KEY;
    public static final String TITLE = "TITLE";
    public static final String ANALYTICS_PAGE_VIEW_ID = "ANALYTICS_PAGE_VIEW_ID";
    public static final String CONFIG = "config";
    public static final String FLOW_ON_WEB = "FLOW_ON_WEB";
    public static final String FLOW = "FLOW";
    public static final String IS_FROM_FREE_LOGIN = "IS_FROM_FREE_LOGIN";

    private String mEcommerceListName;
    private String mPageViewTrackId;
    private String mFlowOnWeb;
    private String mFlow;
    private String mUrl;
    private RemoteConfig mConfig;
    private String mTitle;
    private boolean mIsFromFreeLogin;

    Toolbar mToolbar;
    FrameLayout fragmentContainer;

    /**
     * Puts every launch value into the extras except IS_FROM_FREE_LOGIN. onCreate then reads that
     * flag as false, so the Up arrow is shown.
     */
    public static Intent createIntent(Context context, String ecommerceListName, String flowOnWeb, String flow, String url, RemoteConfig config, String pageViewTrackId, String title) {
        Intent intent = new Intent(context, PlanChoiceWebViewActivity.class);
        intent.putExtra(LIST_NAME_KEY, ecommerceListName);
        intent.putExtra(FLOW_ON_WEB, flowOnWeb);
        intent.putExtra(FLOW, flow);
        intent.putExtra(URL, url);
        intent.putExtra(CONFIG, config);
        intent.putExtra(TITLE, title);
        intent.putExtra(ANALYTICS_PAGE_VIEW_ID, pageViewTrackId);

        return intent;
    }

    /**
     * Same extras as the shorter overload, plus the free login flag that decides between the Up
     * arrow and the subscribe title in onCreate.
     */
    public static Intent createIntent(Context context, String ecommerceListName, String flowOnWeb, String flow, String url, RemoteConfig config, String pageViewTrackId, String title, Boolean isFromFreeLogin) {
        Intent intent = new Intent(context, PlanChoiceWebViewActivity.class);
        intent.putExtra(LIST_NAME_KEY, ecommerceListName);
        intent.putExtra(FLOW_ON_WEB, flowOnWeb);
        intent.putExtra(FLOW, flow);
        intent.putExtra(URL, url);
        intent.putExtra(CONFIG, config);
        intent.putExtra(TITLE, title);
        intent.putExtra(ANALYTICS_PAGE_VIEW_ID, pageViewTrackId);
        intent.putExtra(IS_FROM_FREE_LOGIN, isFromFreeLogin);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_choice_web_view);
        assignViews();
        Intent intent = getIntent();
        mEcommerceListName = intent.getStringExtra(LIST_NAME_KEY);
        mFlowOnWeb = intent.getStringExtra(FLOW_ON_WEB);
        mFlow = intent.getStringExtra(FLOW);
        mUrl = intent.getStringExtra(URL);
        mConfig = intent.getParcelableExtra(CONFIG);
        mPageViewTrackId = intent.getStringExtra(ANALYTICS_PAGE_VIEW_ID);
        mTitle = intent.getStringExtra(TITLE);
        // Defaults to false when the extra is absent, which is what the shorter createIntent
        // produces.
        mIsFromFreeLogin = intent.getBooleanExtra(IS_FROM_FREE_LOGIN, false);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Up is enabled only for ordinary entries. A free login entry keeps the Up arrow hidden
        // and replaces the title with the subscribe string, which the fragment later sets as the
        // activity title. With no action bar, neither change happens and the title from the intent
        // is kept.
        if (actionBar != null) {
            if (!mIsFromFreeLogin) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                mTitle = getResources().getString(R.string.subscribe);
            }
        }
    }

    /**
     * Must run after setContentView, because findViewById looks only in the layout that is already
     * set.
     */
    private void assignViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        fragmentContainer = (FrameLayout) findViewById(R.id.plan_choice_fragment_container);
    }

    @Override
    protected void onStart() {
        super.onStart();

        initPaymentFragment();
    }

    /**
     * Runs on every onStart. Looking up the container first stops a restart, or a fragment the
     * fragment manager restored after recreation, from adding a second copy. The activity's TAG is
     * passed on as the fragment's tag argument.
     */
    private void initPaymentFragment() {
        final int containerId = fragmentContainer.getId();

        PlanChoiceWebViewFragment fragment = (PlanChoiceWebViewFragment) getSupportFragmentManager().findFragmentById(containerId);
        if (fragment == null) {
            fragment = PlanChoiceWebViewFragment.newInstance(mEcommerceListName, mFlowOnWeb, mFlow, mUrl, mTitle, mPageViewTrackId, TAG, mConfig);
            getSupportFragmentManager().beginTransaction().add(containerId, fragment, null).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // When this activity sits in another app's task, shouldUpRecreateTask is true and
                // a new back stack is built from the parent. Otherwise it navigates up inside the
                // current task.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment flow result, forwarded to the plan choice fragment
        if(requestCode == 10001) {
            // Forwards only while the fragment is attached. The fragment passes the result on to
            // its subscription presenter.
            final int containerId = fragmentContainer.getId();

            PlanChoiceWebViewFragment fragment = (PlanChoiceWebViewFragment) getSupportFragmentManager().findFragmentById(containerId);
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, the home screen is started and this activity
        // finished first. super.onBackPressed still runs afterwards in both cases.
        if (isTaskRoot()) {
            ActivityUtils.startHomeActivity(this);
            finish();
        }
        super.onBackPressed();
    }
}
