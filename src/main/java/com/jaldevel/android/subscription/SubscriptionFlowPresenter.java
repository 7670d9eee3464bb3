/*
 * Runs the subscription purchase flow from a remotely configured list of screen names per flow.
 * startActivity picks the first step or the next step of a named flow, then either opens the plan,
 * payment-method or card screen or starts an in-app billing subscription. Each checkout step logs
 * events to the tracker and Firebase before opening its screen. For in-app purchases, the
 * constructor sets up the billing helper, the result arrives in onIabPurchaseFinished, and
 * syncPayment sends the purchase to the server before returning to the home screen. The hosting
 * activity must forward activity results to handleActivityResult and call dispose when it is done.
 */
package com.jaldevel.android.subscription;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.IabHelper;
import com.jaldevel.android.helper.IabResult;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.Purchase;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.network.V2SubscriptionApi;
import com.jaldevel.android.network.V2TrackingApi;
import com.jaldevel.android.network.payment.PageGson;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.DeviceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionFlowPresenter implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {

    private static String TAG = SubscriptionFlowPresenter.class.getName();
    /**
     * The billing flow is launched with this request code, and the purchase result comes back
     * through onActivityResult with the same code.
     */
    public final static int IAB_BILLING_REQUEST = 10001;

    private static String[] mDefaultFlowScreens = { "planos", "cartao" };

    private final RemoteConfig mConfig;
    private final EcommerceTracker mTracker;
    private final User mUser;

    private Activity mActivity;
    private Plan mPlan;
    private IabHelper mIabHelper;
    /**
     * Set only by onIabSetupFinished. It stays false until setup reports success, and it also
     * stays false when the plan has no in-app id, so the inapp step shows the unavailable dialog
     * instead.
     */
    boolean mIabSetupSuccess;
    /**
     * Built just before each in-app launch and later compared with the payload returned on the
     * purchase.
     */
    String mDeveloperPayLoad;
    private final String mIabProductId;
    private AlertDialog mInappUnavailableDialog;
    private MaterialDialog mLoadingDialog;

    /**
     * These hold the list and flow names from the last in-app launch, because the purchase result
     * arrives later in a callback that does not carry them.
     */
    private String mInappAnalyticsListName;
    private String mInappFlowName;
    private String inappFlowNameOnWeb;

    public SubscriptionFlowPresenter(RemoteConfig config, EcommerceTracker tracker, Activity a, Plan plan, User user) {
        mConfig = config;
        mTracker = tracker;
        mActivity = a;
        mPlan = plan;
        mUser = user;
        mIabProductId = plan.getInappId();
        mSubscriptionApiProxy = Injector.provideDSSubscriptionApi();
        mInappUnavailableDialog = DialogHelper.newInstanceInAppSubscriptionUnavailableDialog(mActivity);
        // The billing helper exists only for plans with a non-empty in-app id. Setup runs
        // asynchronously and reports to onIabSetupFinished.
        if (mIabProductId != null && !mIabProductId.isEmpty()) {
            mIabHelper = new IabHelper(a, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
            mIabHelper.startSetup(this);
        }
    }

    /**
     * Assigned in the constructor and used by syncPayment to post completed purchases.
     */
    private final V2SubscriptionApi mSubscriptionApiProxy;

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves to the step after currentScreen. Example: with steps planos, meio-pagamento, cartao
     * and currentScreen planos, indexOf gives 0, so the next step is meio-pagamento. From cartao
     * the index 3 is past the end, so it falls back to cartao. A screen missing from the list
     * gives -1 + 1 = 0, which is the first step.
     */
    public void startActivity(String listName, String flowName, String flowNameOnWeb, String currentScreen, Integer planId) {
        HashMap<String, String[]> flows = mConfig.getFlows();
        String nextScreen = "";
        if (flows != null && flows.size() > 0) {
            String[] flowSteps = flows.get(flowName);
            if (flowSteps != null && flowSteps.length > 0) {
                List<String> steps = Arrays.asList(flowSteps);
                int nextIndex = steps.indexOf(currentScreen) + 1;
                nextScreen = nextIndex < steps.size() ? steps.get(nextIndex) : null;
                if (nextScreen == null || nextScreen.isEmpty())
                    nextScreen = "cartao";
            } else {
                nextScreen = "cartao";
            }
        } else {
            nextScreen = "cartao";
        }

        // Matching ignores case. planos-webview has no case in this overload, so it and any
        // unknown name reach default and open nothing.
        switch (nextScreen.toLowerCase()) {
            case "planos":
                startPlanChoiceActivity(listName, flowName, flowNameOnWeb);
                break;
            case "meio-pagamento":
                startPaymentMethodChoiceActivity(listName, flowName, flowNameOnWeb);
                break;
            case "cartao":
                startPaymentActivity(listName, flowName, flowNameOnWeb, planId);
                break;
            case "inapp":
                if (mIabSetupSuccess) {
                    startInappPayment(listName, flowName, flowNameOnWeb);
                } else {
                    mInappUnavailableDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a flow at its first configured step and logs the click. If there are no flows, or no
     * steps for flowName, it opens plan choice.
     */
    public void startActivity(String listName, String flowName, String flowNameOnWeb, Integer planId) {
        HashMap<String, String[]> flows = mConfig.getFlows();
        String nextScreen = "";
        if (flows != null && flows.size() > 0) {
            String[] flowSteps = flows.get(flowName);
            if (flowSteps != null && flowSteps.length > 0) {
                List<String> steps = Arrays.asList(flowSteps);
                nextScreen = steps.get(0);
            } else {
                nextScreen = "planos";
            }
        } else {
            nextScreen = "planos";
        }
        mTracker.logActionClick(listName);

        switch (nextScreen.toLowerCase()) {
            case "planos":
                startPlanChoiceActivity(listName, flowName, flowNameOnWeb);
                break;
            case "planos-webview":
                startPlanChoiceWebViewActivity(listName, flowName, flowNameOnWeb);
                break;
            case "meio-pagamento":
                startPaymentMethodChoiceActivity(listName, flowName, flowNameOnWeb);
                break;
            case "cartao":
                startPaymentActivity(listName, flowName, flowNameOnWeb, planId);
                break;
            case "inapp":
                if (mIabSetupSuccess) {
                    startInappPayment(listName, flowName, flowNameOnWeb);
                } else {
                    mInappUnavailableDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both the card and payment-method screens get the plan and user, but only the card screen
     * also receives planId.
     */
    private void startPaymentActivity(String listName, String flowName, String flowNameOnWeb, Integer planId) {
        mTracker.logAddToCart(listName);
        mTracker.logActionCheckout(listName, "cartao");
        FirebaseAnalyticsHelper.logAddToCart(mActivity, mPlan, flowName, mUser.isPremium());
        FirebaseAnalyticsHelper.logBeginCheckout(mActivity, mPlan, flowName, mUser.isPremium());
        Intent creditCardPaymentIntent = new Intent(mActivity, PaymentActivity.class);
        creditCardPaymentIntent.putExtra("plan", mPlan);
        creditCardPaymentIntent.putExtra(EcommerceTracker.LIST_NAME_KEY, listName);
        creditCardPaymentIntent.putExtra("FLOW", flowName);
        creditCardPaymentIntent.putExtra("FLOW_ON_WEB", flowNameOnWeb);
        creditCardPaymentIntent.putExtra("user", mUser);
        creditCardPaymentIntent.putExtra(PaymentActivity.PLAN_ID, planId);
        mActivity.startActivity(creditCardPaymentIntent);
    }

    private void startPlanChoiceActivity(String listName, String flowName, String flowNameOnWeb) {
        Intent p3Intent = new Intent();
        p3Intent.putExtra("plan", mPlan);
        p3Intent.putExtra("config", mConfig);
        p3Intent.putExtra(EcommerceTracker.LIST_NAME_KEY, listName);
        p3Intent.putExtra("FLOW_ON_WEB", flowNameOnWeb);
        p3Intent.putExtra("FLOW", flowName);
        p3Intent.setClass(mActivity, PlanChoiceActivity.class);
        mActivity.startActivity(p3Intent);
    }

    private void startPlanChoiceWebViewActivity(String listName, String flowName, String flowNameOnWeb) {
        // The URL is built from the web flow name, the current profile user's encrypted id and the
        // device information string.
        String urls = DSUrl.getSubscriptionUrl(flowNameOnWeb, "109", "12855", DSApplication.getProfile().getUser().getUserIdEncrypted(), DeviceUtils.getDeviceInformationsWithNoSpaces());
        Intent intent = PlanChoiceWebViewActivity.createIntent(mActivity, listName, flowNameOnWeb, flowName, urls, mConfig, "/mobile/DS/intermediaria_webview/", mActivity.getString(R.string.subscription_activity_title));
        mActivity.startActivity(intent);
    }

    public void startInappPayment(final String listName, final String flowName, String flowNameOnWeb) {
        mTracker.logAddToCart(listName);
        mTracker.logActionCheckout(listName, "in-app");
        FirebaseAnalyticsHelper.logAddToCart(mActivity, mPlan, flowName, mUser.isPremium());
        FirebaseAnalyticsHelper.logBeginCheckout(mActivity, mPlan, flowName, mUser.isPremium());
        // The page view is posted asynchronously, and its outcome does not affect the purchase
        // launch.
        registerPaymentIntention(flowNameOnWeb);
        this.mInappAnalyticsListName = listName;
        this.mInappFlowName = flowName;
        this.inappFlowNameOnWeb = flowNameOnWeb;
        // Must run before the launch, because the purchase result is checked against this payload.
        initDeveloperPayload();
        // The product id is trimmed so surrounding whitespace in the plan's value does not reach
        // billing.
        mIabHelper.launchSubscriptionPurchaseFlow(mActivity, mIabProductId.trim(), IAB_BILLING_REQUEST, this, mDeveloperPayLoad);
    }

    private void startIABPaymentTestFlow() {
        mIabHelper.launchPurchaseFlow(mActivity, "android.test.purchased", IAB_BILLING_REQUEST, this, mDeveloperPayLoad);
    }

    /**
     * mActivity becomes null here, and syncPayment's success callback checks for this before
     * navigating.
     */
    public void dispose() {
        if (mIabHelper != null) {
            mIabHelper.dispose();
        }
        mActivity = null;
    }

    private void startPaymentMethodChoiceActivity(String listName, String flowName, String flowNameOnWeb) {
        mTracker.logAddToCart(listName);
        mTracker.logStepOneCheckoutAction(listName);
        FirebaseAnalyticsHelper.logAddToCart(mActivity, mPlan, flowName, mUser.isPremium());
        FirebaseAnalyticsHelper.logBeginCheckout(mActivity, mPlan, flowName, mUser.isPremium());
        Intent paymentOptionsIntent = new Intent(mActivity, PaymentMethodActivity.class);
        paymentOptionsIntent.putExtra("plan", mPlan);
        paymentOptionsIntent.putExtra(EcommerceTracker.LIST_NAME_KEY, listName);
        paymentOptionsIntent.putExtra("FLOW", flowName);
        paymentOptionsIntent.putExtra("FLOW_ON_WEB", flowNameOnWeb);
        paymentOptionsIntent.putExtra("user", mUser);
        mActivity.startActivity(paymentOptionsIntent);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        mIabSetupSuccess = result.isSuccess();
        if (!result.isSuccess()) {
            logIABResult(result);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // The web flow name is attached to the purchase so it travels with it to the server in
        // syncPayment.
        if (info != null && inappFlowNameOnWeb != null && !inappFlowNameOnWeb.isEmpty()) {
            info.setFlowOnWeb(inappFlowNameOnWeb);
        }

        // A payload mismatch is only logged; the purchase is still tracked and synced.
        if (result.isSuccess() && info != null) {
            if (!checkDeveloperPayloadIntegrity(info.getDeveloperPayload())) {
                logIABResult(result, info);
            }

            mTracker.logPurchase(mInappAnalyticsListName, info.getOrderId());
            FirebaseAnalyticsHelper.logInappPurchase(mActivity, mPlan, mInappFlowName, mUser.isPremium());
            AppsFlyerHelper.logInappPurchase(mActivity, mPlan, mInappFlowName, mUser.isPremium());

            syncPayment(info);
        } else {
            int failResult = result.getResponse();
            // A failed result that still carries purchase info is handled like a success: it is
            // logged, tracked and synced.
            if (info != null) {
                if (!checkDeveloperPayloadIntegrity(info.getDeveloperPayload())) {
                    logIABResult(result, info);
                } else {
                    logIABResult(result);
                }
                mTracker.logPurchase(mInappAnalyticsListName, info.getOrderId());
                FirebaseAnalyticsHelper.logInappPurchase(mActivity, mPlan, mInappFlowName, mUser.isPremium());
                AppsFlyerHelper.logInappPurchase(mActivity, mPlan, mInappFlowName, mUser.isPremium());

                syncPayment(info);
            } else {
                // With no purchase info, the response code chooses between showing the unavailable
                // dialog, doing nothing, or logging.
                if (failResult == 3 || failResult == -1009 || failResult == 4) {
                    // billing, subscriptions or the item are not available here
                    mInappUnavailableDialog.show();
                } else if (failResult == 1 || failResult == -1005) {
                    // user canceled the in-app payment, do nothing
                } else {
                    logIABResult(result);
                }
            }
        }
    }

    private boolean checkDeveloperPayloadIntegrity(String developerPayload) {
        return developerPayload.equals(mDeveloperPayLoad);
    }

    private void initDeveloperPayload() {
        User user = DSApplication.getProfile().getUser();
        // For example, user id 42 with email x gives the payload "42|x".
        mDeveloperPayLoad = user.getUserId() + "|" + user.getEmail();
    }

    private void logIABResult(IabResult result, Purchase purchase) {
        Logger.logIABResult(result, purchase, TAG);
    }

    private void logIABResult(IabResult result) {
        Logger.logIABResult(result, mDeveloperPayLoad, TAG);
    }

    private void syncPayment(Purchase info) {
        showLoadingDialog();

        // On success the dialog is hidden and, if the presenter has not been disposed, the home
        // screen opens with a user reload.
        mSubscriptionApiProxy.performPayment(info, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                mLoadingDialog.hide();
                if (mActivity != null) {
                    ActivityUtils.startHomeActivityWithReloadUser(mActivity, true);
                    // Class names are compared so that MainActivity itself is not finished when
                    // the flow started from it.
                    if (!mActivity.getClass().getName().equals(MainActivity.class.getName())) {
                        mActivity.finish();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Sync failure still leads home, with a state extra that marks the new
                // subscription as failed.
                mLoadingDialog.hide();
                startHomeActivityFailSyncPayment();
            }
        });
    }

    private void startHomeActivityFailSyncPayment() {
        Intent homeIntent = new Intent(mActivity, MainActivity.class);
        homeIntent.putExtra("STATE_SUBSCRIPTION_SUCCESS", AfterSubscriptionPresenter.NEW_SUBSCRIPTION_FAIL);
        mActivity.startActivity(homeIntent);
        if (!mActivity.getClass().getName().equals(MainActivity.class.getName())) {
            mActivity.finish();
        }
    }

    protected void showLoadingDialog() {
        // The dialog is created once and reused on later syncs.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogHelper.newInstanceLoadingDialog(mActivity);
        }
        // The positive button is hidden on every show, so the dialog offers no action while the
        // request runs.
        mLoadingDialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
        mLoadingDialog.show();
    }

    private void registerPaymentIntention(final String flowNameOnWeb) {

        V2TrackingApi mApi = Injector.provideTrackingApi();
        if (mApi != null) {
            // Fire-and-forget: success only writes a log message and failure is ignored.
            mApi.postPage(new PageGson(4, flowNameOnWeb), new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    Logger.logMessage(TAG, "pageview template: 4 fluxo: " + flowNameOnWeb);
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }
    }


}
