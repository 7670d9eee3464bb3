/*
 * Sends Google Analytics enhanced-ecommerce hits for one subscription plan. The constructor reads
 * the plan, screen type and screen name from an EcommerceTrackable. It turns the plan into a
 * single Product and caches the plan's duration as text, and every log method reuses these values.
 * Most actions go through sendProductAction as screen-view hits carrying custom dimensions 10 and
 * 11. logImpression attaches the product as an impression instead, and logCheckoutOptions sends an
 * event hit. All hits go out on the static mTracker inherited from GoogleAnalyticsHelper, so the
 * super constructor must run first.
 */
package com.jaldevel.android.helper;

import android.content.Context;

import com.jaldevel.android.data.payment.Plan;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

public class EcommerceTracker extends GoogleAnalyticsHelper {
    private static String TAG = "ECOMMERCETRACKER";
    public static String SCREEN_TYPE_WEBVIEW = "webview";
    public static String SCREEN_TYPE_NATIVE = "nativa";
    /**
     * Step numbers sent by logStepOneCheckoutAction (1) and logStepTwoCheckoutAction (2).
     */
    private static int CHECKOUT_STEP_CHOOSE_PAYMENT_METHOD = 1;
    private static int CHECKOUT_STEP_INFORM_CREDITCARD = 2;
    private Product mProduct;
    private String mScreenType;
    private String mScreenName;
    private final String mDurationInMonths;
    private Plan mPlan;

    /**
     * Custom dimension indexes set on every screen-view hit here: 10 carries the plan duration in
     * months and 11 the screen type.
     */
    public static int SUBSCRIPTION_TIME_DIMENSION = 10;
    public static int SCREEN_TYPE_DIMENSION = 11;
    public static String LIST_NAME_KEY = "analytics-list-name";

    public EcommerceTracker(EcommerceTrackable trackable, Context ctx) {
        super(ctx);

        mPlan = trackable.getPlan();
        mScreenType = trackable.getTrackingScreenType();
        mScreenName = trackable.getScreenName();
        // Computed once from the plan, so a null plan from the trackable fails here, and later
        // changes to the plan are not reflected.
        mDurationInMonths = String.valueOf(mPlan.getDurationInMonths());
        mapPlanToProduct();
    }

    /**
     * The product id is the plan id as text and the quantity is fixed at 1, so a purchase's
     * revenue equals one plan price.
     */
    private void mapPlanToProduct() {
        mProduct = new Product()
                .setId(String.valueOf(mPlan.getPlanId()))
                .setPrice(mPlan.getPrice())
                .setName(mPlan.getName())
                .setQuantity(1);
    }

    public void logImpression(String listName) {
        //impression happens when showing or releasing the product for the first time
        final HitBuilders.ScreenViewBuilder aHitBuilder = new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TIME_DIMENSION, mDurationInMonths)
                .setCustomDimension(SCREEN_TYPE_DIMENSION, mScreenType)
                .addImpression(mProduct, listName);

        // setScreenName stays on the shared tracker and also applies to later hits sent through
        // it.
        mTracker.setScreenName(mScreenName);
        mTracker.send(aHitBuilder.build());
        Logger.logMessage(TAG, "impression: " + listName);
    }

    public void logActionDetail(String listName) {
        ProductAction action = new ProductAction(ProductAction.ACTION_DETAIL)
                .setProductActionList(listName);

        sendProductAction(action);
        Logger.logMessage(TAG, "actionDetail: " + listName);
    }

    /**
     * Shared by the detail, click, add, checkout, step and purchase methods. Each hit carries both
     * custom dimensions and the product, plus the given action.
     */
    private void sendProductAction(ProductAction action) {
        HitBuilders.ScreenViewBuilder aHitBuilder = new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TIME_DIMENSION, mDurationInMonths)
                .setCustomDimension(SCREEN_TYPE_DIMENSION, mScreenType)
                .addProduct(mProduct)
                .setProductAction(action);

        mTracker.setScreenName(mScreenName);
        mTracker.send(aHitBuilder.build());
    }

    public void logActionClick(String listName) {
        ProductAction action = new ProductAction(ProductAction.ACTION_CLICK)
                .setProductActionList(listName);

        sendProductAction(action);
        Logger.logMessage(TAG, "actionClick: " + listName);
    }

    public void logAddToCart(String listName) {
        ProductAction action = new ProductAction(ProductAction.ACTION_ADD)
                .setProductActionList(listName);

        sendProductAction(action);
        Logger.logMessage(TAG, "addToCart: " + listName);
    }

    public void logActionCheckout(String listName, String checkoutOptions) {
        ProductAction action = new ProductAction(ProductAction.ACTION_CHECKOUT)
                .setProductActionList(listName)
                .setCheckoutOptions(checkoutOptions);

        sendProductAction(action);
        Logger.logMessage(TAG, "checkout: " + listName);
    }

    public void logStepOneCheckoutAction(String listName) {
        ProductAction action = new ProductAction(ProductAction.ACTION_CHECKOUT)
                .setProductActionList(listName)
                .setCheckoutStep(CHECKOUT_STEP_CHOOSE_PAYMENT_METHOD);

        sendProductAction(action);
        Logger.logMessage(TAG, "checkoutStepOne: " + listName);
    }

    public void logStepTwoCheckoutAction(String listName) {
        ProductAction action = new ProductAction(ProductAction.ACTION_CHECKOUT)
                .setProductActionList(listName)
                .setCheckoutStep(CHECKOUT_STEP_INFORM_CREDITCARD);

        sendProductAction(action);
        Logger.logMessage(TAG, "checkoutStepTwo: " + listName);
    }

    public void logCheckoutOptions(String listName, String checkoutStage, String listOfPossibilities) {
        // Uses the custom action name checkout_options inside an event hit with category Checkout
        // and the given stage as its action. Unlike sendProductAction, it sets no screen name and
        // no custom dimensions.
        ProductAction action = new ProductAction("checkout_options")
                .setProductActionList(listName)
                .setCheckoutOptions(listOfPossibilities);

        HitBuilders.EventBuilder aHitBuilder = new HitBuilders.EventBuilder()
                .setProductAction(action)
                .setCategory("Checkout")
                .setAction(checkoutStage);
        mTracker.send(aHitBuilder.build());
        Logger.logMessage(TAG, "checkoutOptions: " + listName);
    }

    public void logPurchase(String listName, String transactionId) {
        // Revenue is the plan price, matching the single-unit product; the caller supplies the
        // transaction id.
        ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setProductActionList(listName)
                .setTransactionId(transactionId)
                .setTransactionRevenue(mPlan.getPrice());

        sendProductAction(action);
        Logger.logMessage(TAG, "purchase: " + listName);
    }
}
