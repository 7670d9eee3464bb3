/*
 * Builds Firebase Analytics events for login, registration, content views, subscription sales,
 * diary and suggestion actions, sends each through FirebaseAnalytics.getInstance with a Bundle of
 * parameters, then writes the event name and bundle to Logger. Static methods need a Context
 * passed in, while instance methods use the Context and FirebaseRemoteConfigHelper given to the
 * constructor, and many of them funnel into the private logEvent(Context, String, Bundle).
 * Purchase-funnel calls share logProductEvent, which fills plan fields and the flow, and
 * sale-point calls share logSalePointEvent; both set the subscription user property before
 * logging. Keys, event names and fixed values come from the nested Param, Event and Value classes
 * or from string resources, and free-text values often pass through formatParameterValue first.
 */
package com.jaldevel.android.model.tracking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.model.Exercise;
import com.jaldevel.android.model.ItemDiary;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.MealTypeEnum;
import com.jaldevel.android.model.payment.Plan;
import com.jaldevel.android.util.FirebaseRemoteConfigHelper;
import com.jaldevel.android.util.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.Normalizer;
import java.util.Date;

public class FirebaseTracker {

    /**
     * Tag passed to Logger.logMessage with each debug line written after an event is sent.
     */
    public static String TAG = FirebaseTracker.class.getName();
    /**
     * Used both to get the FirebaseAnalytics instance and to resolve string-resource keys and
     * event names; instance methods hand it on to the static helpers.
     */
    private final Context context;
    /**
     * Read by logAddItemToDiary, logSeeSearchScreen and logSeeItemDetail to attach the current
     * main-screen value to their events.
     */
    private final FirebaseRemoteConfigHelper firebaseRemoteConfig;

    public FirebaseTracker(Context context, FirebaseRemoteConfigHelper firebaseRemoteConfig) {
        this.context = context;
        this.firebaseRemoteConfig = firebaseRemoteConfig;
    }

    /**
     * Login events all share Event.LOGIN and differ only by the Param.LOGIN_SERVICE value, e.g.
     * this one sends logar with servico=facebook.
     */
    public void logSigningWithFacebook() {
        Bundle bundle = new Bundle();
        addFacebookServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    /**
     * Instance shortcut that supplies the stored context to the static overload, so instance
     * callers only need to build the bundle.
     */
    private void logEvent(String eventName, Bundle bundle) {
        logEvent(context, eventName, bundle);
    }

    /**
     * Common sink for most instance events and for the free-trial calls; it sets no subscription
     * user property, unlike logProductEvent and logSalePointEvent.
     */
    private static void logEvent(Context context, String eventName, Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * Single source of the login event name, shared by the five logSigningWith methods.
     */
    @NonNull
    private String getSigningEventName() {
        return Event.LOGIN;
    }

    public void logSigningWithGoogle() {
        Bundle bundle = new Bundle();
        addGoogleServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    public void logSigningWithTwitter() {
        Bundle bundle = new Bundle();
        addTwitterServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    public void logSigningWithSmartlock() {
        Bundle bundle = new Bundle();
        addSmartlockServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    public void logSigningWithDS() {
        Bundle bundle = new Bundle();
        addDSServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    /**
     * Registration mirrors login with Event.REGISTER; only four services have a register method
     * here, with no Smartlock variant.
     */
    public void logRegisterWithFacebook() {
        Bundle bundle = new Bundle();
        addFacebookServiceParam(bundle);
        logEvent(getRegisterEventName(), bundle);
    }

    private String getRegisterEventName() {
        return Event.REGISTER;
    }

    public void logRegisterWithGoogle() {
        Bundle bundle = new Bundle();
        addGoogleServiceParam(bundle);
        logEvent(getRegisterEventName(), bundle);
    }

    public void logRegisterWithTwitter() {
        Bundle bundle = new Bundle();
        addTwitterServiceParam(bundle);
        logEvent(getRegisterEventName(), bundle);
    }

    public void logRegisterWithDS() {
        Bundle bundle = new Bundle();
        addDSServiceParam(bundle);
        logEvent(getRegisterEventName(), bundle);
    }

    /**
     * Each add*ServiceParam writes the same key, so calling two of them on one bundle leaves only
     * the last service's value.
     */
    private void addFacebookServiceParam(Bundle bundle) {
        bundle.putString(Param.LOGIN_SERVICE, Value.FACEBOOK);
    }

    private void addGoogleServiceParam(Bundle bundle) {
        bundle.putString(Param.LOGIN_SERVICE, Value.GOOGLE);
    }

    private void addTwitterServiceParam(Bundle bundle) {
        bundle.putString(Param.LOGIN_SERVICE, Value.TWITTER);
    }

    private void addSmartlockServiceParam(Bundle bundle) {
        bundle.putString(Param.LOGIN_SERVICE, Value.SMART_LOCK);
    }

    private void addDSServiceParam(Bundle bundle) {
        bundle.putString(Param.LOGIN_SERVICE, Value.DIETA_E_SAUDE);
    }

    /**
     * Static entry for callers without a tracker instance; it files the screen name under
     * Param.SCREEN (tela).
     */
    public static void logContentView(Context context, String screenName) {
        logContentView(context, Param.SCREEN, screenName);
    }

    /**
     * The instance overloads only forward the stored context to the static versions.
     */
    public void logContentView(String screenName) {
        logContentView(context, screenName);
    }

    public void logContentView(String contentTypeParam, String screenName) {
        logContentView(context, contentTypeParam, screenName);
    }

    /**
     * contentTypeParam becomes the bundle key and screenName its value, so (tela, diario) is sent
     * as {tela=diario} under view_content.
     */
    public static void logContentView(Context context, String contentTypeParam, String screenName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString(contentTypeParam, screenName);
        // Profile and user are both checked before isPremium is read; when either is null the user
        // property is not touched and only the event is sent. This path writes the literal key
        // assinatura, whereas addUserPropSubscriptionType reads its key from
        // R.string.track_key_subscription.
        if (DSApplication.getProfile() != null && DSApplication.getProfile().getUser() != null) {
            firebaseAnalytics.setUserProperty(
                    "assinatura",
                    String.valueOf(DSApplication.getProfile().getUser().isPremium() ? "assinante" : "free")
            );
        }
        firebaseAnalytics.logEvent(Event.VIEW_CONTENT, params);
        Logger.logMessage(TAG, "firebase contentview: " + screenName + ", bundle: " + params);
    }

    /**
     * Purchase-funnel methods differ only in the event name handed to logProductEvent; each starts
     * with an empty bundle, and plan must not be null because setProductParams dereferences it
     * directly.
     */
    public static void logPresentOffer(Context context, Plan plan, String flow, boolean isPremium) {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, Event.VIEW_OFFER);
    }

    /**
     * Fills the bundle in place, product fields first and then the flow, and sets the subscription
     * user property before logEvent so the event is sent after the property is updated.
     */
    private static void logProductEvent(Context context, Plan plan, String flow, boolean isPremium, Bundle bundle, String eventName) {
        setProductParams(bundle, context, plan);
        setFilterParams(context, flow, bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isPremium, firebaseAnalytics);
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * Uses the built-in FirebaseAnalytics.Event name rather than one from the nested Event class,
     * as logBeginCheckout and logEcommercePurchase also do.
     */
    public static void logAddToCart(Context context, Plan plan, String flow, boolean isPremium) {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, FirebaseAnalytics.Event.ADD_TO_CART);
    }

    public static void logBeginCheckout(Context context, Plan plan, String flow, boolean isPremium) {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, FirebaseAnalytics.Event.BEGIN_CHECKOUT);
    }

    public static void logEcommercePurchase(Context context, Plan plan, String flow, boolean isPremium) {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, FirebaseAnalytics.Event.ECOMMERCE_PURCHASE);
    }

    /**
     * In-app purchases use the app's own in_app_purchase name from Event instead of a
     * FirebaseAnalytics constant.
     */
    public static void logInappPurchase(Context context, Plan plan, String flow, boolean isPremium) {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, Event.IN_APP_PURCHASE);
    }

    /**
     * The payment-screen and payment-button events go through logProductEvent too, so each carries
     * the full set of plan fields and the flow, not just its name.
     */
    public static void logPaymentOptionsScreenSeen(Context context, Plan plan, String flow, boolean isPremium)  {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, Event.VIEW_PAYMENT_OPTIONS);
    }

    public static void logPayWithCreditCardScreenSeen(Context context, Plan plan, String flow, boolean isPremium) {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, Event.VIEW_PAYMENT_SCREEN);
    }

    public static void logPayWithCreditCardClicked(Context context, Plan plan, String flow, boolean isPremium) {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, Event.CLICK_PAY_BY_CREDIT_CARD);
    }


    public static void logPayWithInappClicked(Context context, Plan plan, String flow, boolean isPremium) {
        Bundle bundle = new Bundle();
        logProductEvent(context, plan, flow, isPremium, bundle, Event.CLICK_PAY_INAPP);
    }

    /**
     * Holds the purchase flow for product events and the screen name for sale-point events, both
     * under the same Param.FLOW key.
     */
    private static void setFilterParams(Context context, String flow, Bundle bundle) {
        bundle.putString(Param.FLOW, flow);
    }

    /**
     * Maps isPremium to assinante or free and stores it as a user property under the resource key,
     * so it applies to this and later events instead of living in one bundle.
     */
    private static void addUserPropSubscriptionType(Context context, boolean isPremium, FirebaseAnalytics firebaseAnalytics) {
        String key = context.getString(R.string.track_key_subscription);
        String value = isPremium ? "assinante" : "free";
        firebaseAnalytics.setUserProperty(
                key,
                value
        );
    }

    /**
     * Writes the plan's fields into the caller's bundle and also returns it; the plan id is
     * stringified, e.g. 12 becomes "12", and the in-app id key comes from resources while the
     * other keys are literals or FirebaseAnalytics constants.
     */
    @NonNull
    private static Bundle setProductParams(Bundle bundle, Context context, Plan plan) {
        String inappIdKey = context.getString(R.string.track_key_product_inapp_id);
        bundle.putString("product_id", String.valueOf(plan.getPlanId()));
        bundle.putString(inappIdKey, plan.getInappId());
        bundle.putString("product_name", plan.getName());
        // PRICE is sent as a double, so the fraction is kept: 29.90 stays 29.90. VALUE below
        // carries the full amount as a float. Quantity is always 1 and the currency is always BRL.
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, plan.getPrice());
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "BRL");
        bundle.putFloat(FirebaseAnalytics.Param.VALUE, plan.getPrice());
        // Every plan is filed under the single product category assinatura.
        bundle.putString("product_category", "assinatura");
        return bundle;
    }

    /**
     * Sale-point events put offerTitle under Param.ORIGIN and the abTest label under the resource
     * text key, and logSalePointEvent then adds the screen as the flow.
     */
    public static void logFacesButtonSeen(Context context, String screen, String offerTitle, boolean isPremium, String abTest) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, offerTitle);
        setTextParam(context, abTest, bundle);
        logSalePointEvent(context, bundle, screen, Event.VIEW_LOCKED_BUTTON, isPremium);
    }

    private static void setTextParam(Context context, String text, Bundle bundle) {
        String textKey = context.getString(R.string.track_key_text);
        bundle.putString(textKey, text);
    }

    public static void logFacesButtonClicked(Context context, String screen, String offerTitle, boolean isPremium, String abTest) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, offerTitle);
        setTextParam(context, abTest, bundle);
        logSalePointEvent(context, bundle, screen, Event.CLICK_LOCKED_BUTTON, isPremium);
    }

    /**
     * Sends the same ver_btn_cadeado event with the same keys as logFacesButtonSeen, so the two
     * are told apart only by their origin and text values.
     */
    public static void logSubscribeButtonSeen(Context context, String screen, String offerTitle, String text, boolean isPremium) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, offerTitle);
        setTextParam(context, text, bundle);
        logSalePointEvent(context, bundle, screen, Event.VIEW_LOCKED_BUTTON, isPremium);
    }

    /**
     * Takes text before offerTitle, the reverse of logSubscribeButtonSeen, so callers must pass
     * them in this order to land each value under its intended key.
     */
    public static void logSubscribeButtonClicked(Context context, String screen, String text, String offerTitle, boolean isPremium) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, offerTitle);
        setTextParam(context, text, bundle);
        logSalePointEvent(context, bundle, screen, Event.CLICK_LOCKED_BUTTON, isPremium);
    }

    /**
     * Sends a parameterless event after updating the subscription user property, for code that
     * only holds a Context.
     */
    public static void logEvent(Context context, String eventName, boolean isPremium) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isPremium, firebaseAnalytics);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    public void logEvent(String eventName, boolean isPremium) {
        logEvent(context, eventName, isPremium);
    }

    /**
     * Same order as logProductEvent: flow parameter, then user property, then the event; the
     * caller must already have put origin and text into the bundle.
     */
    private static void logSalePointEvent(Context context, Bundle bundle, String screen, String eventName, boolean isPremium) {
        setFilterParams(context, screen, bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isPremium, firebaseAnalytics);
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * The page number is sent as an int under a resource key and the event name is also a resource
     * string, so renaming either means editing the string resources rather than this class.
     */
    public static void logTutorialPageSeen(Context context, int page) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putInt(context.getString(R.string.track_key_page), page);
        String eventName = context.getString(R.string.track_action_see_tutorial);
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * Sends an empty bundle; the event name is read from the track_key_click_close_tutorial
     * resource, and logOpenDiarySummary below follows the same pattern.
     */
    public static void logTutorialCloseButtonClick(Context context) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        String eventName = context.getString(R.string.track_key_click_close_tutorial);
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    public static void logOpenDiarySummary(Context context) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        String eventName = context.getString(R.string.track_key_click_see_summary);
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * Origin is the resource suggestion value; the raw item type is mapped by
     * getTrackingItemTypeValue and the meal name by MealType.getTrackingName before both reach the
     * shared private method.
     */
    public void logAddItemToDiaryFromSuggestions(String itemType, String trackingMealName) {
        String originSuggestions = context.getString(R.string.track_key_suggestion);
        String trackingItemTypeValue = getTrackingItemTypeValue(context, itemType);
        String trackingMealType = MealType.getTrackingName(trackingMealName);
        logAddItemToDiary(context, originSuggestions, trackingMealType, trackingItemTypeValue);
    }

    /**
     * Shared by both public add-item calls. Meal and item type are optional: each is lowercased
     * and added only when non-null and non-empty, e.g. Almoco becomes almoco, whereas origin and
     * main screen are always put, even when null.
     */
    private void logAddItemToDiary(Context context, String origin, String trackingMealName, String trackingItemTypeValue) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        String eventName = context.getString(R.string.track_key_click_add_food);
        if (trackingMealName != null && !trackingMealName.isEmpty()) {
            String mealTypeKey = context.getString(R.string.track_key_add_item_meal_parameter_key);
            String mealParam = trackingMealName.toLowerCase();
            bundle.putString(mealTypeKey, mealParam);
        }

        if (trackingItemTypeValue != null && !trackingItemTypeValue.isEmpty()) {
            String trackingTypeKey = context.getString(R.string.track_key_add_item_type_parameter_key);
            String trackingParam = trackingItemTypeValue.toLowerCase();
            bundle.putString(trackingTypeKey, trackingParam);
        }

        String originKey = context.getString(R.string.track_key_origin);
        bundle.putString(originKey, origin);

        // Read from remote config at log time, so the parameter reflects the main-screen setting
        // active when the item was added.
        String mainScreen = this.firebaseRemoteConfig.getMainScreen();
        String mainScreenKey = context.getString(R.string.track_key_main_screen);
        bundle.putString(mainScreenKey, mainScreen);

        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    // A null item type means the item is a workout
    private static String getTrackingItemTypeValue(Context context, String itemType) {
        String trackingItemTypeValue;
        // Null is handled before the switch because switching on a null String throws
        // NullPointerException.
        if (itemType == null) {
            trackingItemTypeValue = context.getString(R.string.track_key_add_item_type_parameter_workout_value);
        } else {
            // Only the codes ali and rec map to the food and recipe values; any other non-null
            // code gets the unknown value.
            switch (itemType) {
                case "ali":
                    trackingItemTypeValue = context.getString(R.string.track_key_add_item_type_parameter_food_value);
                    break;
                case "rec":
                    trackingItemTypeValue = context.getString(R.string.track_key_add_item_type_parameter_recipe_value);
                    break;
                default:
                    trackingItemTypeValue = context.getString(R.string.track_key_add_item_type_parameter_unknown_value);
            }
        }
        return trackingItemTypeValue;
    }

    /**
     * Sends the screen under Param.MAIN_SCREEN with a literal event name, setting the subscription
     * user property before the event is logged.
     */
    public void logSeeMainScreen(String screenName, boolean isPremium) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        addMainScreenParam(screenName, bundle);
        addUserPropSubscriptionType(context, isPremium, firebaseAnalytics);

        String eventName = "ver_tla_principal";
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    private void addMainScreenParam(String screenName, Bundle bundle) {
        bundle.putString(Param.MAIN_SCREEN, screenName);
    }

    /**
     * Same bundle and property handling as logSeeMainScreen under a different literal event name;
     * setting the property before filling the bundle does not change what is sent.
     */
    public void logChangeMainScreen(String screenName, boolean isPremium) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isPremium, firebaseAnalytics);

        addMainScreenParam(screenName, bundle);

        String eventName = "mudar_tla_principal";
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * The bundle stays empty, so only the event name and the subscription user property carry
     * information.
     */
    public void logConnectGoogleFit(boolean isPremium) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isPremium, firebaseAnalytics);
        String eventName = "clicar_conectar_googlefit";
        firebaseAnalytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * Records which version of an A/B test was shown, e.g. (cor_botao, b) is sent as
     * {teste=cor_botao, versao=b} under teste_ab.
     */
    public void logABTest(String testName, String version) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.TEST, testName);
        bundle.putString(Param.VERSION, version);
        logEvent(Event.AB_TEST, bundle);
    }

    /**
     * Free-trial card events are static and go through the plain logEvent sink, so unlike the
     * sale-point methods they set no subscription user property.
     */
    public static void logFreeTrialCardSeen(Context context, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_FREE_TRIAL_CARD);
        bundle.putString(Param.FLOW, screen);
        logEvent(context, Event.VIEW_LOCKED_BUTTON, bundle);
    }

    public static void logFreeTrialCardClick(Context context, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_FREE_TRIAL_CARD);
        bundle.putString(Param.FLOW, screen);
        logEvent(context, Event.CLICK_LOCKED_BUTTON, bundle);
    }

    /**
     * Origin is fixed to the suggestions-on-meal value and the screen goes under Param.FLOW.
     */
    public static void logSuggestionOnMealSeen(Context context, String screen, int mealTypeId) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_SUGGESTIONS_ON_MEAL);
        bundle.putString(Param.FLOW, screen);
        logEvent(context, Event.VIEW_LOCKED_BUTTON, bundle);
    }

    /**
     * Here the screen goes under Param.ORIGIN rather than FLOW, and the meal's tracking name is
     * formatted; ids of zero or below send nula instead, e.g. id 0 gives refeicao=nula.
     */
    public void logSuggestionOnMealClick(String screen, int mealTypeId) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, screen);
        if (mealTypeId > 0) {
            MealType mealType = MealTypeEnum.getMealTypeById(mealTypeId);
            bundle.putString(Param.MEAL, formatParameterValue(mealType.getTrackingName()));
        } else {
            bundle.putString(Param.MEAL, formatParameterValue("nula"));
        }
        logEvent(Event.CLICK_SEE_SUGGESTION, bundle);
    }

    /**
     * This method and the seen/click methods below share two event names and the same two keys;
     * only the Value origin constant tells suggestions, community and chat apart.
     */
    public void logLockedSuggestionOnMealClick(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_SUGGESTIONS_ON_MEAL);
        bundle.putString(Param.FLOW, screen);
        logEvent(Event.CLICK_LOCKED_BUTTON, bundle);
    }

    public void logSuggestionSeen(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_SUGGESTIONS);
        bundle.putString(Param.FLOW, screen);
        logEvent(Event.VIEW_LOCKED_BUTTON, bundle);
    }

    public void logCommunitySeen(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_COMMUNITY);
        bundle.putString(Param.FLOW, screen);
        logEvent(Event.VIEW_LOCKED_BUTTON, bundle);
    }

    public void logChatSeen(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_CHAT);
        bundle.putString(Param.FLOW, screen);
        logEvent(Event.VIEW_LOCKED_BUTTON, bundle);
    }

    public void logSuggestionClick(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_SUGGESTIONS);
        bundle.putString(Param.FLOW, screen);
        logEvent(Event.CLICK_LOCKED_BUTTON, bundle);
    }

    public void logCommunityClick(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_COMMUNITY);
        bundle.putString(Param.FLOW, screen);
        logEvent(Event.CLICK_LOCKED_BUTTON, bundle);
    }

    public void logChatClick(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, Value.ORIGIN_CHAT);
        bundle.putString(Param.FLOW, screen);
        logEvent(Event.CLICK_LOCKED_BUTTON, bundle);
    }

    /**
     * The meal tracking name comes from the given MealType, the item type from
     * itemDiary.getType(), and origin is passed through as given; itemDiary and mealType are
     * dereferenced, so neither may be null.
     */
    public void logAddItemToDiary(ItemDiary itemDiary, MealType mealType, String origin) {
        String trackingMealName = mealType.getTrackingName();
        String trackingItemTypeValue = getTrackingItemTypeValue(context, itemDiary.getType());
        logAddItemToDiary(context, origin, trackingMealName, trackingItemTypeValue);
    }

    public void logAddWorkout(Exercise exercise, Date date) {
        Bundle bundle = new Bundle();
        logEvent(Event.CLICK_ADD_WORKOUT, bundle);
    }

    /**
     * The water amount goes under the app's own quantidade key as an int, not under
     * FirebaseAnalytics.Param.QUANTITY used by product events.
     */
    public void logWaterConsumption(int quantity) {
        Bundle bundle = new Bundle();
        bundle.putInt(Param.QUANTITY, quantity);
        logEvent(Event.CLICK_ADD_WATER, bundle);
    }

    /**
     * mealName must not be null because formatParameterValue dereferences it; e.g. Café da Manhã
     * is sent as cafe_da_manha.
     */
    public void logSeeSearchScreen(String mealName) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.MEAL, formatParameterValue(mealName));
        bundle.putString(Param.MAIN_SCREEN, firebaseRemoteConfig.getMainScreen());
        logEvent(Event.VIEW_SEARCH_SCREEN, bundle);
    }

    public void logClickSummaryCommit(String mealName) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.MEAL, formatParameterValue(mealName));
        logEvent(Event.CLICK_COMMIT_MEAL, bundle);
    }

    /**
     * Turns the item's type code into its resource tracking value and delegates; that value is
     * then passed through formatParameterValue by the overload below.
     */
    public void logSeeItemDetail(ItemDiary item, String type, String screenOrigin) {
        String trackingItemTypeValue = getTrackingItemTypeValue(context, item.getType());
        logSeeItemDetail(trackingItemTypeValue, type, screenOrigin);
    }

    /**
     * type goes under the meal key and itemType under the type key, both through
     * formatParameterValue, so neither may be null; screenOrigin is sent unformatted.
     */
    public void logSeeItemDetail(String itemType, String type, String screenOrigin) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.MEAL, formatParameterValue(type));
        bundle.putString(Param.TYPE, formatParameterValue(itemType));
        bundle.putString(Param.ORIGIN, screenOrigin);
        bundle.putString(Param.MAIN_SCREEN, firebaseRemoteConfig.getMainScreen());
        logEvent(Event.VIEW_FOOD_DETAIL_SCREEN, bundle);
    }

    /**
     * Only the meal is formatted; action is sent exactly as given.
     */
    public void logSuggestionOptionsClick(String action, String meal) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.MEAL, formatParameterValue(meal));
        bundle.putString(Param.ACTION, action);
        logEvent(Event.CLICK_SHOW_ACTIONS_FOR_SUGGESTED_ITEM, bundle);
    }

    /**
     * Like and dislike share one event name and key layout, and Param.ACTION carries nao_gosto or
     * gosto to tell them apart.
     */
    public void logDislikeItem(String itemType) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.MEAL, formatParameterValue(itemType));
        bundle.putString(Param.ACTION, Value.DISLIKE);
        logEvent(Event.CLICK_DISLIKE_ITEM, bundle);
    }

    public void logLikeItem(String itemType) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.MEAL, formatParameterValue(itemType));
        bundle.putString(Param.ACTION, Value.LIKE);
        logEvent(Event.CLICK_DISLIKE_ITEM, bundle);
    }

    public void logSuggestionAddMeal(String items) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.MEAL, formatParameterValue(items));
        logEvent(Event.CLICK_ADD_SUGGESTION, bundle);
    }

    public void logSuggestionAddAllMeals() {
        Bundle bundle = new Bundle();
        bundle.putString(Param.MEAL, "todo");
        logEvent(Event.CLICK_ADD_SUGGESTION, bundle);
    }

    /**
     * The screen is sent unformatted here, while the weight-update and feedback methods below
     * format both origin and status.
     */
    public void logSeeEvolutionScreen(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, screen);
        logEvent(Event.VIEW_EVOLUTION_SCREEN, bundle);
    }

    public void logSeeEvolutionUpdateWeightScreen(String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, screen);
        logEvent(Event.VIEW_EVOLUTION_DETAIL_SCREEN, bundle);
    }

    public void logEvolutionUpdateWeightClick(String value, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, formatParameterValue(screen));
        bundle.putString(Param.STATUS, formatParameterValue(value));
        logEvent(Event.CLICK_WEIGHT_UPDATE, bundle);
    }

    public void logSeeEvolutionFeedbackScreen(String value, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Param.ORIGIN, formatParameterValue(screen));
        bundle.putString(Param.STATUS, formatParameterValue(value));
        logEvent(Event.VIEW_EVOLUTION_FEEDBACK_SCREEN, bundle);
    }

    // Lower-cases, replaces spaces with underscores and strips diacritics
    public static String formatParameterValue(@NonNull String param) {
        // Trim runs before spaces are replaced, so outer spaces are dropped while each inner space
        // becomes one underscore: " Pão  Doce " gives pao__doce.
        String newTrackingParameter = param.toLowerCase()
                .trim()
                .replace(" ", "_");
        // NFD splits a letter such as ã or ç into its base letter plus a combining mark, and the
        // regex then drops every non-ASCII character, so accents vanish and any other non-ASCII
        // character is removed outright.
        String asciiNormalizedParameter = Normalizer.normalize(newTrackingParameter, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
        String trackingParameter = asciiNormalizedParameter;
        return trackingParameter;
    }

    /**
     * Bundle keys shared by the events here; product events also use FirebaseAnalytics.Param keys,
     * and some keys are read from string resources instead.
     */
    public static class Param {

        public static final String SCREEN = "tela";
        public static final String TEST = "teste";
        public static final String VERSION = "versao";
        public static final String LOGIN_SERVICE = "servico";
        public static final String ORIGIN = "origem";
        public static final String FLOW = "flow";
        public static final String MEAL = "refeicao";
        public static final String TYPE = "tipo";
        public static final String QUANTITY = "quantidade";
        public static final String STATUS = "status";
        public static final String ACTION = "acao";
        public static final String MAIN_SCREEN = "tela_principal";
    }

    /**
     * Event names sent to Firebase; add-to-cart, begin-checkout and e-commerce purchase use
     * FirebaseAnalytics.Event names instead, and the tutorial, summary and add-food names are
     * resource strings.
     */
    public static class Event {

        public static final String LOGIN = "logar";
        public static final String REGISTER = "cadastrar";
        public static final String CLICK_LOCKED_BUTTON = "clicar_btn_cadeado";
        public static final String VIEW_LOCKED_BUTTON = "ver_btn_cadeado";
        public static final String CLICK_SEE_SUGGESTION = "clicar_ver_cardapio";
        public static final String AB_TEST = "teste_ab";
        public static final String VIEW_OFFER = "ver_tla_oferta";
        public static final String VIEW_CONTENT = "view_content";
        public static final String VIEW_SEARCH_SCREEN = "ver_tla_busca_alimento";
        public static final String VIEW_FOOD_DETAIL_SCREEN = "ver_tla_detalhe_alimento";
        public static final String CLICK_COMMIT_MEAL = "clicar_finalizar_refeicao";
        public static final String CLICK_ADD_WORKOUT = "clicar_add_exercicio";
        public static final String CLICK_ADD_WATER = "clicar_add_agua";
        public static final String VIEW_PAYMENT_SCREEN = "ver_tla_pag_cartao";
        public static final String VIEW_PAYMENT_OPTIONS = "ver_tla_meios_pag";
        public static final String CLICK_SHOW_ACTIONS_FOR_SUGGESTED_ITEM = "clicar_alterar_cardapio";
        public static final String CLICK_DISLIKE_ITEM = "marcar_gosto_alim";
        public static final String CLICK_ADD_SUGGESTION = "add_cardapio";
        public static final String VIEW_EVOLUTION_SCREEN = "ver_tla_evolucao";
        public static final String VIEW_EVOLUTION_DETAIL_SCREEN = "ver_tla_pesagem";
        public static final String VIEW_EVOLUTION_FEEDBACK_SCREEN = "ver_tla_feedback_pesagem";
        public static final String CLICK_WEIGHT_UPDATE = "clicar_atualizar_peso";
        public static final String CLICK_PAY_BY_CREDIT_CARD = "clicar_pag_com_cartao";
        public static final String CLICK_PAY_INAPP = "clicar_pag_com_inapp";
        public static final String IN_APP_PURCHASE = "in_app_purchase";
    }

    /**
     * Fixed parameter values: login service names for Param.LOGIN_SERVICE, origins for
     * Param.ORIGIN, and action values such as gosto and nao_gosto for Param.ACTION.
     */
    public static class Value {

        public static final String ORIGIN_SUGGESTIONS_ON_MEAL = "ver_sugestao";
        public static final String ORIGIN_FREE_TRIAL_CARD = "free_trial";
        public static final String ORIGIN_SUGGESTIONS = "cardapio";
        public static final String ORIGIN_COMMUNITY = "comunidade";
        public static final String ORIGIN_CHAT = "chat";
        public static final String ORIGIN_DIARY = "diario";
        public static final String ORIGIN_EVOLUTION = "evolucao";
        public static final String ORIGIN_FACES = "carinhas";
        public static final String ORIGIN_SUBSCRIBE = "assine";
        public static final String ORIGIN_NOTIFICATION = "notificacao";
        public static final String FOOD = "alimento";
        public static final String RECIPE = "receita";
        public static final String DIETA_E_SAUDE = "ds";
        public static final String GAINED_WEIGHT = "ganhou";
        public static final String LOST_WEIGHT = "perdeu";
        public static final String KEPT_WEIGHT = "manteve";
        public static final String ACTION_ADD = "adicionar";
        public static final String REPLACE = "substituir";
        public static final String DISLIKE = "nao_gosto";
        public static final String LIKE = "gosto";
        public static final String FACEBOOK = "facebook";
        public static final String GOOGLE = "google";
        public static final String TWITTER = "twitter";
        public static final String SMART_LOCK = "smart_lock";
    }
}
