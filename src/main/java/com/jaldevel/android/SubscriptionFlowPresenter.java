/*
 * Sends one user's purchase of one plan through the steps that a remote-config flow list names for
 * each subsection. Each step opens a plan choice, payment method, card payment or web plan screen,
 * or starts an in-app billing subscription purchase. The constructor starts billing setup only
 * when the plan has an in-app id. Setup completion sets the flag that decides whether an in-app
 * step launches the purchase or shows an unavailable dialog. A finished purchase is checked
 * against a payload built at launch, tracked, and posted to the backend, after which the user goes
 * back to MainActivity; dispose releases billing and the activity.
 */
package com.jaldevel.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.model.User;
import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.model.payment.Plan;
import com.jaldevel.android.model.tracking.EcommerceTracker;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.network.V2SubscriptionApiProxy;
import com.jaldevel.android.network.V2TrackingApiProxy;
import com.jaldevel.android.network.payment.PageGson;
import com.jaldevel.android.subscription.PaymentActivity;
import com.jaldevel.android.subscription.PaymentMethodActivity;
import com.jaldevel.android.subscription.PlanChoiceActivity;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.DialogUtils;
import com.jaldevel.android.util.IabHelper;
import com.jaldevel.android.util.IabResult;
import com.jaldevel.android.util.Logger;
import com.jaldevel.android.util.Purchase;
import com.jaldevel.android.util.RequestUtil;
import com.jaldevel.android.view.viewcontroller.MainActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One instance receives both the billing setup result and the purchase result, because it is
 * passed as the listener for each.
 */
public class SubscriptionFlowPresenter implements IabHelper.OnIabSetupFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener {

    private static String TAG = SubscriptionFlowPresenter.class.getName();
    /**
     * The purchase launch uses this request code, so the host activity must route that result back
     * through handleActivityResult for the helper to report the purchase.
     */
    public static final int IAB_BILLING_REQUEST = 10001;
    private static String[] mDefaultFlowScreens = new String[]{"planos", "cartao"};
    private final EcommerceTracker mTracker;
    private final RemoteConfig mConfig;
    private Activity mActivity;
    private String mInappAnalyticsListName;
    private String mInappFlowName;
    /**
     * Set by initDeveloperPayload just before each purchase launch and compared with the payload
     * that comes back in the Purchase.
     */
    String mDeveloperPayLoad;
    private IabHelper mIabHelper;
    /**
     * Stays false until onIabSetupFinished reports success; with no in-app id, setup never starts
     * and it stays false.
     */
    boolean mIabSetupSuccess;
    private final Plan mPlan;
    private final User mUser;
    /**
     * A null or empty id means no billing helper is created at all.
     */
    private final String mIabProductId;
    /**
     * Created on the first sync and reused for later ones.
     */
    private MaterialDialog mLoadingDialog;
    private final V2SubscriptionApiProxy mSubscriptionApiProxy;
    /**
     * Built once, and shown whenever an in-app step is requested without a successful setup, or a
     * purchase fails with one of the availability codes.
     */
    private AlertDialog mInappUnavailableDialog;

    public SubscriptionFlowPresenter(RemoteConfig config, EcommerceTracker tracker, Activity activity, Plan plan, User user) {
        mConfig = config;
        mTracker = tracker;
        mActivity = activity;
        mPlan = plan;
        mUser = user;

        mIabProductId = plan.getInappId();

        mSubscriptionApiProxy = RequestUtil.newInstanceSubscriptionApiProxy();

        mInappUnavailableDialog = DialogUtils.newInstanceInAppSubscriptionUnavailableDialog(mActivity);

        // Setup runs asynchronously and its result arrives in onIabSetupFinished, so an in-app
        // request made earlier sees mIabSetupSuccess as false.
        if (mIabProductId != null && !mIabProductId.isEmpty()) {
            mIabHelper = new IabHelper(activity, activity.getString(R.string.encoded_public_key));
            mIabHelper.startSetup(this);
        }
    }

    /**
     * Returns whether the billing helper handled the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the step that follows currentFlow in the subsection's configured list. It falls back
     * to the card step when no flows are configured or the subsection has none. Example: for a
     * list ["planos","meio-pagamento","cartao"] and currentFlow "planos", indexOf gives 0, so
     * nextFlow is "meio-pagamento".
     */
    public void startActivity(String listName, String subSection, String subsectionOnWeb, String currentFlow) {
        String nextFlow = "cartao";
        HashMap<String, String[]> flows = mConfig.getFlows();
        //Recebe o fluxo definido para daquele fluxo.
        // serve para qualquer fluxo, não apenas para o padrão.
        if (flows != null && flows.size() > 0) {
            String[] array = flows.get(subSection);
            if (array == null || array.length <= 0) {
                nextFlow = "cartao";
            } else {
                List<String> flow = Arrays.asList(array);
                // If currentFlow is absent, indexOf returns -1, so the first entry is chosen.
                int indexCurrentFlow = flow.indexOf(currentFlow);
                nextFlow = flow.get(indexCurrentFlow + 1);
                if (nextFlow == null || nextFlow.isEmpty()) {
                    nextFlow = "cartao";
                }
            }
        }
        // Names are matched case-insensitively, and a name with no case here, including
        // "planos-webview", opens nothing.
        switch (nextFlow.toLowerCase()) {
            case "inapp":
                if (mIabSetupSuccess) startInappPayment(listName, subSection, subsectionOnWeb);
                else mInappUnavailableDialog.show();
                break;
            case "planos":
                startPlanChoiceActivity(listName, subSection, subsectionOnWeb);
                break;
            case "meio-pagamento":
                startPaymentMethodChoiceActivity(listName, subSection, subsectionOnWeb);
                break;
            case "cartao":
                startPaymentActivity(listName, subSection, subsectionOnWeb);
                break;
        }
    }

    /**
     * Starts a new purchase at the first step of the subsection's list, defaulting to plan choice.
     * It logs the click before routing.
     */
    public void startActivity(String listName, String subSection, String subsectionOnWeb) {
        String flowToPayment = "planos";
        HashMap<String, String[]> flows = mConfig.getFlows();
        //Recebe o fluxo definido para daquele fluxo.
        // serve para qualquer fluxo, não apenas para o padrão.
        if (flows != null && flows.size() > 0) {
            String[] array = flows.get(subSection);
            if (array == null || array.length <= 0) {
                flowToPayment = "planos";
            } else {
                // Only the first entry matters here; for example, ["inapp", ...] goes straight to
                // billing, and later steps come from the currentFlow overload.
                flowToPayment = array[0];
            }
        }
        mTracker.logActionClick(listName);

        switch (flowToPayment.toLowerCase()) {
            case "inapp":
                if (mIabSetupSuccess)
                    startInappPayment(listName, subSection, subsectionOnWeb);
                else
                    mInappUnavailableDialog.show();
                break;
            case "planos":
                startPlanChoiceActivity(listName, subSection, subsectionOnWeb);
                break;
            case "planos-webview":
                startPlanChoiceWebViewActivity(listName, subSection, subsectionOnWeb);
                break;
            case "meio-pagamento":
                startPaymentMethodChoiceActivity(listName, subSection, subsectionOnWeb);
                break;
            case "cartao":
                startPaymentActivity(listName, subSection, subsectionOnWeb);
                break;
        }
    }

    /**
     * Logs add-to-cart and a "cartao" checkout in both trackers, then passes plan, user, list name
     * and both flow names to the card payment screen.
     */
    private void startPaymentActivity(String listName, String subSection, String subSectionOnWeb) {
        mTracker.logAddToCart(listName);
        mTracker.logActionCheckout(listName, "cartao");

        FirebaseTracker.logAddToCart(mActivity, mPlan, subSection, mUser.isPremium());
        FirebaseTracker.logBeginCheckout(mActivity, mPlan, subSection, mUser.isPremium());

        Intent paymentIntent = new Intent(mActivity, PaymentActivity.class);
        paymentIntent.putExtra("plan", mPlan);
        paymentIntent.putExtra(EcommerceTracker.LIST_NAME_KEY, listName);
        paymentIntent.putExtra("FLOW", subSection);
        paymentIntent.putExtra("FLOW_ON_WEB", subSectionOnWeb);
        paymentIntent.putExtra("user", mUser);
        mActivity.startActivity(paymentIntent);
    }

    /**
     * Logs nothing and passes the remote config but not the user, unlike the payment screens.
     */
    private void startPlanChoiceActivity(String listName, String subSection, String subSectionOnWeb) {
        Intent intent = new Intent();
        intent.putExtra("plan", mPlan);
        intent.putExtra("config", mConfig);
        intent.putExtra(EcommerceTracker.LIST_NAME_KEY, listName);
        intent.putExtra("FLOW_ON_WEB", subSectionOnWeb);
        intent.putExtra("FLOW", subSection);
        intent.setClass(mActivity, PlanChoiceActivity.class);
        mActivity.startActivity(intent);
    }

    private void startPlanChoiceWebViewActivity(String listName, String subSection, String subSectionOnWeb) {
        // The URL combines the web flow name, two string resources, the encrypted id of the
        // application profile's user (not mUser) and device information without spaces.
        String subscriptionUrl = DSUrl.getSubscriptionUrl(subSectionOnWeb,
                mActivity.getString(R.string.subscription_diary_affiliated_id),
                mActivity.getString(R.string.subscription_diary_link_id),
                DSApplication.getProfile().getUser().getUserIdEncrypted(),
                DeviceUtils.getDeviceInformationsWithNoSpaces());

        String track_value = mActivity.getString(R.string.track_value_screen_plan_choice_webview);
        // Passed on as a resource id, while track_value is already resolved to a string.
        int currentScreenTrackValue = R.string.assign_flow_access_sell_chat_track_value;
        String subscriptionActivityTitle = mActivity.getString(R.string.subscription_activity_title);

        Intent intent = PlanChoiceWebViewActivity.createIntent(
                mActivity, listName, subSectionOnWeb, subSection, subscriptionUrl,
                mConfig, track_value, currentScreenTrackValue, subscriptionActivityTitle);

        mActivity.startActivity(intent);
    }

    /**
     * Both startActivity overloads check mIabSetupSuccess before calling this. It stores the list
     * and flow names for onIabPurchaseFinished and launches a subscription purchase for the
     * trimmed product id.
     */
    public void startInappPayment(String listName, String subSection, String subSectionOnWeb) {
        //Tracking
        mTracker.logAddToCart(listName);
        mTracker.logActionCheckout(listName, "in-app");

        FirebaseTracker.logAddToCart(mActivity, mPlan, subSection, mUser.isPremium());
        FirebaseTracker.logBeginCheckout(mActivity, mPlan, subSection, mUser.isPremium());

        //Registra a página em que o usuário está para o analytics
        registerPaymentIntention(subSectionOnWeb);

        mInappAnalyticsListName = listName;
        mInappFlowName = subSection;
        // Must come before the launch so that the payload sent matches the one later compared.
        initDeveloperPayload();
        mIabHelper.launchSubscriptionPurchaseFlow(mActivity, mIabProductId.trim(),
                IAB_BILLING_REQUEST, this, mDeveloperPayLoad);

    }

    private void startIABPaymentTestFlow() {
        mIabHelper.launchPurchaseFlow(mActivity, "android.test.purchased", IAB_BILLING_REQUEST,
                this, mDeveloperPayLoad);
    }

    /**
     * After this, the sync success callback finds a null activity and opens nothing.
     */
    public void dispose() {
        if (mIabHelper != null)
            mIabHelper.dispose();
        mActivity = null;
    }

    /**
     * Tracks like the card step, but logs checkout step one instead of a named method.
     */
    private void startPaymentMethodChoiceActivity(String listName, String subSection, String subSectionOnWeb) {
        mTracker.logAddToCart(listName);
        mTracker.logStepOneCheckoutAction(listName);

        FirebaseTracker.logAddToCart(mActivity, mPlan, subSection, mUser.isPremium());
        FirebaseTracker.logBeginCheckout(mActivity, mPlan, subSection, mUser.isPremium());

        Intent paymentMethodIntent = new Intent(mActivity, PaymentMethodActivity.class);
        paymentMethodIntent.putExtra("plan", mPlan);
        paymentMethodIntent.putExtra(EcommerceTracker.LIST_NAME_KEY, listName);
        paymentMethodIntent.putExtra("FLOW", subSection);
        paymentMethodIntent.putExtra("FLOW_ON_WEB", subSectionOnWeb);
        paymentMethodIntent.putExtra("user", mUser);
        mActivity.startActivity(paymentMethodIntent);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // Overwritten on each setup result; only failures are logged.
        mIabSetupSuccess = result.isSuccess();
        if (!result.isSuccess()) {
            logIABResult(result);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // A successful purchase is tracked and synced whether or not the payload matches; a
        // mismatch is only logged along with the purchase details.
        if (result.isSuccess() && info != null) {
            boolean checkDeveloperPayloadIntegrity = checkDeveloperPayloadIntegrity(info.getDeveloperPayload());
            if (!checkDeveloperPayloadIntegrity) logIABResult(result, info);
            //Analytics
            mTracker.logPurchase(mInappAnalyticsListName, info.getOrderId());
            FirebaseTracker.logInappPurchase(mActivity, mPlan, mInappFlowName, mUser.isPremium());
            syncPayment(info);
        } else {
            // A failed result that still carries a purchase follows the same track-and-sync path.
            // It logs with the purchase details on a payload mismatch and with the stored payload
            // otherwise.
            int responseCode = result.getResponse();
            if (info != null) {
                boolean checkDeveloperPayloadIntegrity = checkDeveloperPayloadIntegrity(info.getDeveloperPayload());
                if (!checkDeveloperPayloadIntegrity) logIABResult(result, info);
                else logIABResult(result);

                //Analytics
                mTracker.logPurchase(mInappAnalyticsListName, info.getOrderId());
                FirebaseTracker.logInappPurchase(mActivity, mPlan, mInappFlowName, mUser.isPremium());
                syncPayment(info);
            } else {
                // With no purchase, codes 3, -1009 and 4 show the unavailable dialog, 1 and -1005
                // do nothing, and any other code is logged.
                switch (responseCode) {
                    case 3:
                    case -1009:
                    case 4:
                        mInappUnavailableDialog.show();
                        break;
                    case 1:
                    case -1005:
                        break;
                    default:
                        logIABResult(result);
                }
            }
        }
    }

    private boolean checkDeveloperPayloadIntegrity(String developerPayload) {
        // Exact string match with the payload built for the latest launch.
        return developerPayload.equals(mDeveloperPayLoad);
    }

    private void initDeveloperPayload() {
        User user = DSApplication.getProfile().getUser();
        mDeveloperPayLoad = user.getUserId() + "|" + user.getEmail();
    }

    private void logIABResult(IabResult result, Purchase info) {
        Logger.logIABResult(result, info, TAG);
    }

    private void logIABResult(IabResult result) {
        Logger.logIABResult(result, mDeveloperPayLoad, TAG);
    }

    private void syncPayment(Purchase info) {
        // The dialog stays up until the backend replies, and both callbacks hide it.
        showLoadingDialog();
        mSubscriptionApiProxy.performPayment(info, new Callback<Response>() {
            @Override
            public void success(Response o, Response response) {
                mLoadingDialog.hide();
                if (mActivity != null) {
                    // Reopens home with a user reload, then finishes the current activity unless
                    // it is MainActivity itself, compared by class name, so home is not closed.
                    ActivityUtils.startHomeActivityWithReloadUser(mActivity, true);
                    if (!mActivity.getClass().getName().equals(MainActivity.class.getName()))
                        mActivity.finish();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mLoadingDialog.hide();
                // On failure the user still goes home, but without the reload request.
                startHomeActivityFailSyncPayment();
            }
        });
    }

    private void startHomeActivityFailSyncPayment() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        // Sends subscription state 2, the value this class uses for a purchase whose backend sync
        // failed.
        intent.putExtra("STATE_SUBSCRIPTION_SUCCESS", 2);
        mActivity.startActivity(intent);
        if (!mActivity.getClass().getName().equals(MainActivity.class.getName())) mActivity.finish();
    }

    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtils.newInstanceLoadingDialog(mActivity);
        }
        // The positive button is hidden on every show, so the loading dialog offers no action
        // button.
        mLoadingDialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
        mLoadingDialog.show();
    }

    private void registerPaymentIntention(final String flowNameOnWeb) {
        V2TrackingApiProxy trackingApiProxy = RequestUtil.newInstanceTrackingApiProxy();
        // No page view is posted when the factory returns no proxy; the result only matters for a
        // log line, so failures are ignored.
        if (trackingApiProxy != null) {
            PageGson pageGson = new PageGson(4, flowNameOnWeb);
            trackingApiProxy.postPage(pageGson, new Callback<Void>() {
                @Override
                public void success(Void o, Response response) {
                    Logger.logMessage(TAG, "pageview template: 4 fluxo: " + flowNameOnWeb);
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }
    }
}
