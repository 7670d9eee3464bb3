/*
 * Sends Google Analytics enhanced-ecommerce hits about one subscription plan shown on one screen.
 * The constructor copies the plan, screen name and screen type from an EcommerceTrackable and
 * turns the plan into one Product. Each log method then reports one funnel step: impression,
 * detail, click, add, checkout steps and options, or purchase. Except for checkout options, these
 * go out as screen-view hits on the static mTracker inherited from GoogleAnalyticsManager.
 * GoogleAnalyticsManager.activateAndSetGeneralProperties must have created that tracker before any
 * log call, because these methods use mTracker directly.
 */
package com.jaldevel.android.model.tracking;

import com.jaldevel.android.model.payment.Plan;
import com.jaldevel.android.util.Logger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

public class EcommerceTracker extends GoogleAnalyticsManager {

    private static String TAG = "ECOMMERCETRACKER";
    /**
     * Product list names that callers pass as listName to tag where in the app the plan was
     * offered.
     */
    public static String LIST_NAME_UNDEFINED = "indefinido";
    public static String LIST_NAME_DIARY_SUBSCRIBE = "diario-assine";
    public static String LIST_NAME_DIARY_HEALTHY_RECOMMENDATIONS = "diario-carinhas";
    public static String LIST_NAME_DIARY_SEE_SUGGESTIONS = "diario-cardapio-cadeado";
    public static String LIST_NAME_DIARY_FREE_TRIAL_CARD = "diario-freetrial";
    public static String LIST_NAME_ONBOARD_SUBSCRIBE = "onboard-assine";
    public static String LIST_NAME_MENU_SUGGESTIONS = "menu-cardapio-cadeado";
    public static String LIST_NAME_MENU_CHAT = "menu-chat-cadeado";
    public static String LIST_NAME_MENU_COMMUNITY = "menu-comunidade-cadeado";
    public static String LIST_NAME_NOTIFICATION = "notification-assine";
    public static String LIST_NAME_KEY = "analytics-list-name";

    public static String SCREEN_TYPE_NATIVE = "nativa";
    public static String SCREEN_TYPE_WEBVIEW = "webview";

    /**
     * Custom dimension indexes set on each screen-view hit built here: dimension 10 gets
     * mDurationInMonths and dimension 11 gets mScreenType.
     */
    public static int SUBSCRIPTION_TIME_DIMENSION = 10;
    public static int SCREEN_TYPE_DIMENSION = 11;

    private Product mProduct;
    /**
     * Kept as text because custom dimensions take string values; for example, a 12-month plan is
     * sent as "12".
     */
    private final String mDurationInMonths;
    private Plan mPlan;

    private String mScreenName;
    private String mScreenType;

    /**
     * Step numbers reported by logStepOneCheckoutAction and logStepTwoCheckoutAction.
     */
    private static int CHECKOUT_STEP_CHOOSE_PAYMENT_METHOD = 1;
    private static int CHECKOUT_STEP_INFORM_CREDITCARD = 2;


    /**
     * The trackable and its plan must not be null, since the plan is read at once to fill the
     * duration and build the product.
     */
    public EcommerceTracker(EcommerceTrackable ecommerceTrackable)
    {
        mPlan = ecommerceTrackable.getPlan();
        mScreenType = ecommerceTrackable.getTrackingScreenType();
        mScreenName = ecommerceTrackable.getScreenName();
        mDurationInMonths = String.valueOf(mPlan.getDurationInMonths());

        mapPlanToProduct();
    }

    /**
     * Builds the single Product that every hit from this tracker reuses. Its id is the plan id as
     * text, its price and name come from the plan, and its quantity is fixed at 1.
     */
    private void mapPlanToProduct()
    {
        mProduct = new Product()
                .setId(String.valueOf(mPlan.getPlanId()))
                .setPrice(mPlan.getPrice())
                .setName(mPlan.getName())
                .setQuantity(1);
    }

    /**
     * Reports that the plan was shown in listName. It uses addImpression instead of a
     * ProductAction, so it builds its own hit rather than going through sendProductAction.
     */
    public void logImpression(String listName)
    {
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TIME_DIMENSION,mDurationInMonths)
                .setCustomDimension(SCREEN_TYPE_DIMENSION,mScreenType)
               .addImpression(mProduct, listName);

        // The screen name is set on the shared tracker before sending so the hit is attributed to
        // this screen; it stays set for later hits sent through the same tracker.
        mTracker.setScreenName(mScreenName);
        mTracker.send(builder.build());

        Logger.logMessage(TAG, "impression: " + listName);
    }

    public void logActionDetail(String listName)
    {
        ProductAction productAction = new ProductAction(ProductAction.ACTION_DETAIL)
                .setProductActionList(listName);

        sendProductAction(productAction);

        Logger.logMessage(TAG, "actionDetail: " + listName);
    }

    /**
     * Common path for the detail, click, add, checkout and purchase actions. It attaches both
     * custom dimensions, the product and the action to one screen-view hit and sends it under
     * mScreenName.
     */
    private void sendProductAction(ProductAction productAction)
    {
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TIME_DIMENSION,mDurationInMonths)
                .setCustomDimension(SCREEN_TYPE_DIMENSION,mScreenType)
                .addProduct(mProduct)
                .setProductAction(productAction);

        mTracker.setScreenName(mScreenName);
        mTracker.send(builder.build());

    }

    public void logActionClick(String listName)
    {
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK)
                .setProductActionList(listName);

        sendProductAction(productAction);

        Logger.logMessage(TAG, "actionClick: " + listName);
    }

    public void logAddToCart(String listName)
    {
        ProductAction productAction = new ProductAction(ProductAction.ACTION_ADD)
                .setProductActionList(listName);

        sendProductAction(productAction);

        Logger.logMessage(TAG, "addToCart: " + listName);
    }

    /**
     * Checkout hit that carries a free-text option but no step number, unlike the two step methods
     * below.
     */
    public void logActionCheckout(String listName, String checkoutOptionsDescription)
    {
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT)
                .setProductActionList(listName)
                .setCheckoutOptions(checkoutOptionsDescription);

        sendProductAction(productAction);

        Logger.logMessage(TAG, "checkout: " + listName);
    }

    /**
     * Reports checkout step 1 (choosing a payment method); step 2 is reported by
     * logStepTwoCheckoutAction.
     */
    public void logStepOneCheckoutAction(String listName){
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT)
                .setProductActionList(listName)
                .setCheckoutStep(CHECKOUT_STEP_CHOOSE_PAYMENT_METHOD);

        sendProductAction(productAction);

        Logger.logMessage(TAG, "checkoutStepOne: " + listName);
    }


    public void logStepTwoCheckoutAction(String listName){
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT)
                .setProductActionList(listName)
                .setCheckoutStep(CHECKOUT_STEP_INFORM_CREDITCARD);

        sendProductAction(productAction);

        Logger.logMessage(TAG, "checkoutStepTwo: " + listName);
    }

    /**
     * Sent as an event with category "Checkout" and the given category as its action, not as a
     * screen view. It therefore carries neither the product nor the custom dimensions, and it does
     * not touch the screen name.
     */
    public void logCheckoutOptions(String listName, String category, String checkoutOptionsDescription)
    {
        ProductAction productAction = new ProductAction("checkout_options")
                .setProductActionList(listName)
                .setCheckoutOptions(checkoutOptionsDescription);

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setProductAction(productAction)
                .setCategory("Checkout")
                .setAction(category);

        mTracker.send(eventBuilder.build());

        Logger.logMessage(TAG, "checkoutOptions: " + listName);
    }

    /**
     * Revenue is the plan price because the product's quantity is 1; transactionId identifies this
     * purchase in the hit.
     */
    public void logPurchase(String listName, String transactionId)
    {
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setProductActionList(listName)
                .setTransactionId(transactionId)
                .setTransactionRevenue(mPlan.getPrice());

        sendProductAction(productAction);

        Logger.logMessage(TAG, "purchase: " + listName);
    }

}
