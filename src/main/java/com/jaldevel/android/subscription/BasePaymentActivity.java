package com.jaldevel.android.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.jaldevel.android.Injector;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.payment.PlanMapper;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.VALUES;
import com.jaldevel.android.network.payment.PlanGson;

import java.math.BigDecimal;
import java.util.Currency;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the checkout screens. It reads the extras SubscriptionFlowPresenter puts (plan, list
 * name, flow, flow on web, user and, optionally, PLAN_ID), tracks the checkout and offers the
 * in-app purchase as the other way to pay. With a PLAN_ID the plan is fetched again and handed to
 * updatePlan.
 */
public abstract class BasePaymentActivity extends BaseActivity implements EcommerceTrackable {

    public static final String PLAN_ID = "PLAN_ID";

    private static final String PAYMENT_PLAN = "plan";
    private static final String FLOW = "FLOW";
    private static final String FLOW_ON_WEB = "FLOW_ON_WEB";
    private static final String USER = "user";

    protected Plan mPlan;
    protected User mUser;
    protected String mFlowName;
    protected String mFlowNameOnWeb;
    protected String mAnalyticsListName;
    protected EcommerceTracker mEcommerceTracker;
    protected FirebaseAnalyticsHelper firebaseAnalytisHelper;

    /**
     * Set when the screen runs under the in-app A/B test, named by abName. Nothing in the app starts
     * that test, so both keep their defaults.
     */
    protected boolean underInappAB;
    protected String abName;

    /**
     * Set once the user backs out of the in-app purchase.
     */
    protected boolean inappCanceled;

    private SubscriptionFlowPresenter mSubscriptionFlowPresenter;
    private MaterialDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPlan = intent.getParcelableExtra(PAYMENT_PLAN);
        mUser = intent.getParcelableExtra(USER);
        mAnalyticsListName = intent.getStringExtra(EcommerceTracker.LIST_NAME_KEY);
        mFlowName = intent.getStringExtra(FLOW);
        mFlowNameOnWeb = intent.getStringExtra(FLOW_ON_WEB);

        mEcommerceTracker = new EcommerceTracker(this, this);
        firebaseAnalytisHelper = Injector.provideFirebaseAnalyticsHelper(this);
        mSubscriptionFlowPresenter = newSubscriptionFlowPresenter();

        Integer planId = (Integer) intent.getSerializableExtra(PLAN_ID);
        if (planId != null) {
            downloadPlan(planId);
        }
    }

    private SubscriptionFlowPresenter newSubscriptionFlowPresenter() {
        return new SubscriptionFlowPresenter(Injector.provideRemoteConfigHelper().getRemoteConfig(),
                mEcommerceTracker, this, mPlan, mUser);
    }

    private void downloadPlan(int planId) {
        Injector.provideDSSubscriptionApi().getPlanDetails(planId, new Callback<PlanGson>() {
            @Override
            public void success(PlanGson planGson, Response response) {
                mPlan = PlanMapper.map(planGson);
                mSubscriptionFlowPresenter.dispose();
                mSubscriptionFlowPresenter = newSubscriptionFlowPresenter();
                updatePlan(mPlan);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logException(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SubscriptionFlowPresenter.IAB_BILLING_REQUEST) {
            mSubscriptionFlowPresenter.handleActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_CANCELED) {
                inappCanceled = true;
                onInappCanceled();
            }
        }
    }

    @Override
    protected void onDestroy() {
        mSubscriptionFlowPresenter.dispose();
        super.onDestroy();
    }

    /**
     * Pays the plan through Google Play. Without a working billing setup the "in-app unavailable"
     * dialog shows instead.
     */
    public void startInappPayment(View view) {
        if (mSubscriptionFlowPresenter.mIabSetupSuccess) {
            mSubscriptionFlowPresenter.startInappPayment(mAnalyticsListName, mFlowName, mFlowNameOnWeb);
        } else {
            DialogHelper.newInstanceInAppSubscriptionUnavailableDialog(this).show();
        }
    }

    public String getInappABVersion() {
        return VALUES.INAPP_DIRECT;
    }

    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogHelper.newInstanceLoadingDialog(this);
        }
        mLoadingDialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
        mLoadingDialog.show();
    }

    protected void hideLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    /**
     * Logs the purchase of the plan (full price minus discount, in reais) to Facebook.
     */
    protected void logFacebookPurchase(String transactionId) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, transactionId);
        AppEventsLogger.newLogger(this).logPurchase(new BigDecimal(Float.toString(mPlan.getPrice())),
                Currency.getInstance("BRL"), params);
    }

    /**
     * Called when the plan fetched for PLAN_ID arrives.
     */
    abstract void updatePlan(Plan plan);

    /**
     * Called after the user backed out of the in-app purchase; inappCanceled is already set.
     */
    public abstract void onInappCanceled();

    @Override
    public Plan getPlan() {
        return mPlan;
    }

    @Override
    public String getTrackingScreenType() {
        return EcommerceTracker.SCREEN_TYPE_NATIVE;
    }
}
