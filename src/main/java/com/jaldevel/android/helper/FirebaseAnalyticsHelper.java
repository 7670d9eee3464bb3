/*
 * Turns app actions into Firebase Analytics events: each public method builds an Android Bundle of
 * parameters, picks an event name and hands both to one of a few shared senders. Most instance
 * methods end in logEvent(String, Bundle), which supplies the stored Context to the static
 * logEvent(Context, String, Bundle); that method gets the FirebaseAnalytics instance, logs the
 * event and writes a Logger line. Static methods let callers without an instance pass their own
 * Context. Several groups (purchase funnel, sale-point buttons, main screen, screen views) also
 * set the "assinatura" user property before sending, either from a caller flag or from
 * DSApplication's profile. The only shared state is the Context and RemoteConfigHelper given to
 * the constructor, and the helper is read only for the "tela_principal" parameter.
 */
package com.jaldevel.android.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.util.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.Normalizer;
import java.util.Date;

/**
 * Holds no event state between calls: every method starts from a new Bundle, so parameters from
 * one event never carry into the next.
 */
public class FirebaseAnalyticsHelper {

    /**
     * Canonical class name, used as the Logger tag on every event line written here.
     */
    public static String TAG = FirebaseAnalyticsHelper.class.getCanonicalName();
    /**
     * Passed to FirebaseAnalytics.getInstance by every instance method; the static methods take
     * their own Context argument instead.
     */
    private final Context context;
    /**
     * Read only for the "tela_principal" parameter, by the private logAddItemToDiary,
     * logSeeSearchScreen and logSeeItemDetail(String, ...), and called each time one of those
     * events is built rather than once here.
     */
    private final RemoteConfigHelper remoteConfigHelper;

    /**
     * Stores both collaborators without null checks; a null remoteConfigHelper only fails later,
     * with a NullPointerException, when one of the three methods that read the main screen runs.
     */
    public FirebaseAnalyticsHelper(Context context, RemoteConfigHelper remoteConfigHelper) {
        this.context = context;
        this.remoteConfigHelper = remoteConfigHelper;
    }

    /**
     * Each sign-in method follows the same recipe: a new Bundle gets one "servico" value naming
     * the service, then the event goes out under the name from getSigningEventName, so every login
     * shares one event name and the service is told apart only by that parameter.
     */
    public void logSigningWithFacebook() {
        Bundle bundle = new Bundle();
        addFacebookServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    /**
     * Instance shortcut that supplies the stored context to the static sender; most instance
     * methods below end here.
     */
    private void logEvent(String eventName, Bundle bundle) {
        logEvent(context, eventName, bundle);
    }

    /**
     * Event with no parameters, sent through logSingleEvent with an empty Bundle.
     */
    public void logViewHome() {
        logSingleEvent("ver_home");
    }

    /**
     * Sends eventName with an empty Bundle using the stored context; used for events that carry
     * nothing beyond their name.
     */
    private void logSingleEvent(String eventName) {
        Bundle bundle = new Bundle();
        logEvent(context, eventName, bundle);
    }

    /**
     * Reads the profile from DSApplication and passes it on; unlike the private logContentView, no
     * null check is made here, so a missing profile or user raises NullPointerException inside
     * setUserProperties.
     */
    public void setUserPropertiesFromDSApplication() {
        setUserProperties(DSApplication.getProfile());
    }

    /**
     * Sets two user properties: "perfil" from String.valueOf of the profile type and "metodologia"
     * from the user's methodology string. Both profile and profile.getUser() must be non-null,
     * since both are dereferenced before anything is set.
     */
    public void setUserProperties(Profile profile) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.setUserProperty("perfil", String.valueOf(profile.getProfileType()));
        analytics.setUserProperty("metodologia", profile.getUser().getMetodologiaString());
    }

    /**
     * Common sink for most events: fetches the FirebaseAnalytics instance for the context, logs
     * the event, then writes the event name and the Bundle's toString to Logger, so the log line
     * shows the same parameters that were sent.
     */
    private static void logEvent(Context context, String eventName, Bundle bundle) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * Same recipe as logSigningWithFacebook, with "google" under "servico".
     */
    public void logSigningWithGoogle() {
        Bundle bundle = new Bundle();
        addGoogleServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    /**
     * Same recipe, with "twitter" under "servico".
     */
    public void logSigningWithTwitter() {
        Bundle bundle = new Bundle();
        addTwitterServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    /**
     * The only sign-in variant with no matching register method; its Bundle carries "smart_lock".
     */
    public void logSigningWithSmartlock() {
        Bundle bundle = new Bundle();
        addSmartlockServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    /**
     * Same recipe, with "ds" under "servico".
     */
    public void logSigningWithDS() {
        Bundle bundle = new Bundle();
        addDSServiceParam(bundle);
        logEvent(getSigningEventName(), bundle);
    }

    /**
     * Register methods mirror the sign-in ones but use getRegisterEventName, so a registration and
     * a login through the same service differ only in event name.
     */
    public void logRegisterWithFacebook() {
        Bundle bundle = new Bundle();
        addFacebookServiceParam(bundle);
        logEvent(getRegisterEventName(), bundle);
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
     * Each of these helpers writes one fixed value under the same "servico" key, so calling two of
     * them on one Bundle would keep only the last value written.
     */
    private void addFacebookServiceParam(Bundle bundle) {
        bundle.putString("servico", "facebook");
    }

    private void addGoogleServiceParam(Bundle bundle) {
        bundle.putString("servico", "google");
    }

    private void addTwitterServiceParam(Bundle bundle) {
        bundle.putString("servico", "twitter");
    }

    private void addSmartlockServiceParam(Bundle bundle) {
        bundle.putString("servico", "smart_lock");
    }

    private void addDSServiceParam(Bundle bundle) {
        bundle.putString("servico", "ds");
    }

    /**
     * Static entry for screen views: routes through logContentView(Context, String key, String)
     * with the key "tela", which then reaches the private sender that logs VIEW_ITEM.
     */
    public static void logContentView(Context context, String screenName) {
        String firebaseParam_content_screen = "tela";
        logContentView(context, firebaseParam_content_screen, screenName);
    }

    /**
     * Screen view for an A/B test: the Bundle holds "tela", "teste" and "versao" and goes straight
     * to the private logContentView, skipping the key-based overload, so all three parameters
     * reach the VIEW_ITEM event.
     */
    public void logABContentView(String test, String version ,String screenName){
        Bundle bundle = new Bundle();
        String firebaseParam_screenName = "tela";
        bundle.putString(firebaseParam_screenName, screenName);

        String firebaseParam_test = "teste";
        bundle.putString(firebaseParam_test, test);

        String firebaseParam_version = "versao";
        bundle.putString(firebaseParam_version, version);

        // The overload is chosen by the third argument's type: a Bundle selects the private
        // sender, while a String would select the public key-based overload.
        logContentView(context, screenName, bundle);
    }

    /**
     * Instance twin of the static logContentView(Context, String), with the same "tela" key and
     * event but the stored context.
     */
    public void logContentView(String screenName) {
        String firebaseParam_content_screen = "tela";
        logContentView(context, firebaseParam_content_screen, screenName);
    }

    /**
     * Lets callers choose the parameter key; the screen name is both the value under that key and
     * the text in the log line. Example: key "tela" and screenName "diario" yield a Bundle
     * {tela=diario}.
     */
    public static void logContentView(Context context, String key, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(key, screenName);
        logContentView(context, screenName, bundle);
    }

    /**
     * Every screen view sent through here refreshes the "assinatura" user property from
     * DSApplication's profile before logging VIEW_ITEM; when the profile or its user is null the
     * property is left as it was and the event is still sent.
     */
    private static void logContentView(Context context, String screenName, Bundle bundle) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        if (DSApplication.getProfile() != null && DSApplication.getProfile().getUser() != null) {
            // A premium user yields "assinante" and any other user "free"; the conditional already
            // produces a String, which String.valueOf returns unchanged.
            analytics.setUserProperty("assinatura", String.valueOf(DSApplication.getProfile().getUser().isPremium() ? "assinante" : "free"));
        }

        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        Logger.logMessage(TAG, "firebase contentview: " + screenName + ", bundle: " + bundle);
    }

    /**
     * Purchase-funnel events share logProductEvent; each static wrapper only fixes the event name
     * and starts from an empty Bundle.
     */
    public static void logPresentOffer(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_presentOffer = "ver_tla_oferta";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_presentOffer);
    }

    /**
     * Builds the product event in a fixed order: product fields from the plan, then "flow", then
     * the "assinatura" user property, and only then logEvent, so the property is in place before
     * the event is sent. The caller's Bundle is filled in place, which is how logPurchase's test
     * and payment parameters end up next to the product ones. A null plan fails in
     * setProductParams before anything is logged.
     */
    private static void logProductEvent(Context context, Plan plan, String flow, boolean isSubscriber, Bundle bundle, String firebaseEvent) {
        setProductParams(bundle, context, plan);
        setFilterParams(context, flow, bundle);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isSubscriber, analytics);
        analytics.logEvent(firebaseEvent, bundle);
        Logger.logMessage(TAG, "firebase event: " + firebaseEvent + ", bundle: " + bundle);
    }

    public static void logAddToCart(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_addToCart = "add_to_cart";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_addToCart);
    }

    public static void logBeginCheckout(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_beginCheckout = "begin_checkout";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_beginCheckout);
    }

    /**
     * The only instance method in the purchase group: it seeds the Bundle with "teste", "versao"
     * and "meio_pagamento" and then shares logProductEvent, so it sends the same
     * "ecommerce_purchase" name as logEcommercePurchase but with three extra parameters.
     */
    public void logPurchase(String test, String version, String paymentMethod, Plan plan, String flow, boolean isSubscriber) {
        Bundle bundle = new Bundle();

        String firebaseParam_test = "teste";
        bundle.putString(firebaseParam_test, test);

        String firebaseParam_version = "versao";
        bundle.putString(firebaseParam_version, version);

        String firebaseParam_paymentMethod = "meio_pagamento";
        bundle.putString(firebaseParam_paymentMethod, paymentMethod);

        String firebaseEvent_purchase = "ecommerce_purchase";
        logProductEvent(context, plan, flow, isSubscriber, bundle, firebaseEvent_purchase);
    }

    /**
     * Same event name as logPurchase, carrying only the product, flow and subscription data.
     */
    public static void logEcommercePurchase(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_ecommercePurchase = "ecommerce_purchase";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_ecommercePurchase);
    }

    public static void logInappPurchase(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_inappPurchase = "in_app_purchase";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_inappPurchase);
    }

    /**
     * The payment-screen and payment-button events below differ only in event name; each carries
     * the full product parameter set, including the same item_id the purchase events send for that
     * plan.
     */
    public static void logPaymentOptionsScreenSeen(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_screenSeen = "ver_tla_meios_pag";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_screenSeen);
    }

    public static void logPayWithCreditCardScreenSeen(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_screenSeen = "ver_tla_pag_cartao";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_screenSeen);
    }

    public static void logPayWithCreditCardClicked(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_creditCardClicked = "clicar_pag_com_cartao";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_creditCardClicked);
    }

    public static void logPayWithInappClicked(Context context, Plan plan, String flow, boolean isSubscriber) {
        String firebaseEvent_creditCardClicked = "clicar_pag_com_inapp";
        logProductEvent(context, plan, flow, isSubscriber, new Bundle(), firebaseEvent_creditCardClicked);
    }

    /**
     * Writes the caller's flow under "flow"; a null flow is stored as a null value rather than
     * left out of the Bundle.
     */
    private static void setFilterParams(Context context, String flow, Bundle bundle) {
        String firebaseParam_Flow = "flow";
        bundle.putString(firebaseParam_Flow, flow);
    }

    /**
     * Shared by every method that takes isSubscriber: true maps to "assinante", false to "free".
     * The value is a user property on the analytics instance rather than a Bundle entry, so it
     * stays set until another call overwrites it.
     */
    private static void addUserPropSubscriptionType(Context context, boolean isSubscriber, FirebaseAnalytics analytics) {
        analytics.setUserProperty("assinatura", String.valueOf(isSubscriber ? "assinante" : "free"));
    }

    /**
     * Adds eight product fields to the given Bundle and returns that same Bundle, whose return
     * value the callers ignore. The plan's price is written twice, as a double under "price" and
     * as a float under "value", with quantity fixed at 1, currency "BRL" and category
     * "assinatura". Example: a plan id of 12 becomes item_id "12" through String.valueOf.
     */
    @NonNull
    private static Bundle setProductParams(Bundle bundle, Context context, Plan plan) {
        String firebaseParam_planId = "item_id";
        bundle.putString(firebaseParam_planId, String.valueOf(plan.getPlanId()));

        String firebaseParam_inappPlanId = "product_inapp_id";
        bundle.putString(firebaseParam_inappPlanId, plan.getInappId());

        String firebaseParam_itemName = "item_name";
        bundle.putString(firebaseParam_itemName, plan.getName());

        String firebaseParam_price = "price";
        bundle.putDouble(firebaseParam_price, plan.getPrice());

        String firebaseParam_quantity = "quantity";
        // Quantity is stored as a long, so a reader of this key must ask for a long; Bundle's
        // typed getters do not convert between number types.
        bundle.putLong(firebaseParam_quantity, 1);

        String firebaseParam_currency = "currency";
        bundle.putString(firebaseParam_currency, "BRL");

        String firebaseParam_value = "value";
        bundle.putFloat(firebaseParam_value, plan.getPrice());

        String firebaseParam_categoryName = "item_category";
        bundle.putString(firebaseParam_categoryName, "assinatura");

        return bundle;
    }

    /**
     * Sale-point events put the caller's origin under "origem" and the text under "texto", then
     * logSalePointEvent adds "flow", sets the subscription property and sends.
     */
    public static void logFacesButtonSeen(Context context, String flow, String origem, boolean isSubscriber, String texto) {
        Bundle bundle = new Bundle();
        String firebaseParam_origin = "origem";
        bundle.putString(firebaseParam_origin, origem);
        setTextParam(context, texto, bundle);

        String firebaseEvent_screenSeen = "ver_btn_carinhas";
        logSalePointEvent(context, bundle, flow, firebaseEvent_screenSeen, isSubscriber);
    }

    public static void logFacesButtonClicked(Context context, String flow, String origem, boolean isSubscriber, String texto) {
        Bundle bundle = new Bundle();
        String firebaseParam_origin = "origem";
        bundle.putString(firebaseParam_origin, origem);
        setTextParam(context, texto, bundle);

        String firebaseEvent_facesButtonClicked = "clicar_btn_carinhas";
        logSalePointEvent(context, bundle, flow, firebaseEvent_facesButtonClicked, isSubscriber);
    }

    /**
     * Writes the button text under "texto"; a null text is stored as a null value.
     */
    private static void setTextParam(Context context, String text, Bundle bundle) {
        String firebaseParam_text = "texto";
        bundle.putString(firebaseParam_text, text);
    }

    /**
     * Same parameter layout as the faces-button events, with the text argument placed after origem
     * in the parameter list.
     */
    public static void logSubscribeButtonSeen(Context context, String flow, String origem, String text, boolean isSubscriber) {
        Bundle bundle = new Bundle();
        String firebaseParam_origin = "origem";
        bundle.putString(firebaseParam_origin, origem);
        setTextParam(context, text, bundle);

        String firebaseEvent_subscribeButtonSeen = "ver_btn_assine";
        logSalePointEvent(context, bundle, flow, firebaseEvent_subscribeButtonSeen, isSubscriber);
    }

    public static void logSubscribeButtonClicked(Context context, String flow, String origem, String text, boolean isSubscriber) {
        Bundle bundle = new Bundle();
        String firebaseParam_origin = "origem";
        bundle.putString(firebaseParam_origin, text);
        setTextParam(context, origem, bundle);

        String firebaseEvent_subscribeButtonClicked = "clicar_btn_assine";
        logSalePointEvent(context, bundle, flow, firebaseEvent_subscribeButtonClicked, isSubscriber);
    }

    /**
     * Sends a caller-chosen event name with an empty Bundle after setting the subscription user
     * property; the boolean third argument is what separates this overload from the private
     * logEvent(Context, String, Bundle).
     */
    public static void logEvent(Context context, String event, boolean isSubscriber) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isSubscriber, analytics);

        Bundle bundle = new Bundle();
        analytics.logEvent(event, bundle);
        Logger.logMessage(TAG, "firebase event: " + event + ", bundle: " + bundle);
    }

    /**
     * Instance form of the method above, using the stored context.
     */
    public void logEvent(String event, boolean isSubscriber) {
        logEvent(context, event, isSubscriber);
    }

    /**
     * Like logProductEvent without a plan: flow is added to the caller's Bundle, the subscription
     * property is set, and then the event is logged, in that order.
     */
    private static void logSalePointEvent(Context context, Bundle bundle, String flow, String firebaseEvent_screenSeen, boolean isSubscriber) {
        setFilterParams(context, flow, bundle);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isSubscriber, analytics);

        analytics.logEvent(firebaseEvent_screenSeen, bundle);
        Logger.logMessage(TAG, "firebase event: " + firebaseEvent_screenSeen + ", bundle: " + bundle);
    }

    /**
     * Onboarding page view; the page number is stored as an int under "pagina", so page 3 yields
     * {pagina=3}. No subscription property is touched.
     */
    public static void logTutorialPageSeen(Context context, int pageNumber) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        String firebaseEvent_Params_onboardPage = "pagina";
        String firebaseEvent_Onboard = "ver_onboard";
        Bundle bundle = new Bundle();
        bundle.putInt(firebaseEvent_Params_onboardPage, pageNumber);

        analytics.logEvent(firebaseEvent_Onboard, bundle);
        Logger.logMessage(TAG, "firebase event: " + firebaseEvent_Onboard + ", bundle: " + bundle);
    }

    /**
     * Logs a fixed event name with an empty Bundle, calling FirebaseAnalytics directly instead of
     * through the shared logEvent but writing the same log line format.
     */
    public static void logTutorialCloseButtonClick(Context context) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        String firebaseEvent_Onboard = "clicar_fechar_tutorial";
        Bundle bundle = new Bundle();

        analytics.logEvent(firebaseEvent_Onboard, bundle);
        Logger.logMessage(TAG, "firebase event: " + firebaseEvent_Onboard + ", bundle: " + bundle);
    }

    /**
     * Same direct pattern as the tutorial close event, with its own fixed event name.
     */
    public static void logOpenDiarySummary(Context context) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        String firebaseEvent_openDiarySummary = "clicar_ver_carrinho";
        Bundle bundle = new Bundle();

        analytics.logEvent(firebaseEvent_openDiarySummary, bundle);
        Logger.logMessage(TAG, "firebase event: " + firebaseEvent_openDiarySummary + ", bundle: " + bundle);
    }

    /**
     * Maps the raw item type and meal name to tracking values before sharing the private
     * logAddItemToDiary: for example itemType "rec" becomes "receita". The origin is fixed to
     * "cardapio".
     */
    public void logAddItemToDiaryFromSuggestions(String itemType, String mealName) {
        String type = getTrackingItemTypeValue(context, itemType);
        String meal = MealType.getTrackingName(mealName);
        String origin = "cardapio";
        logAddItemToDiary(context, origin, meal, type);
    }

    /**
     * Sends the same "clicar_add_alimento" name as logAddItemToDiary but builds its own Bundle:
     * the meal name is lowercased as given, not passed through MealType or formatParameterValue,
     * origem is "detalhe_refeicao", and neither "tipo" nor "tela_principal" is added. A null
     * mealName throws NullPointerException at toLowerCase.
     */
    public void logAddItemToDiaryFromMealDetails(String mealName) {
        Bundle bundle = new Bundle();
        String param = "refeicao";
        bundle.putString(param, mealName.toLowerCase());
        String param_origin = "origem";
        String type_origin = "detalhe_refeicao";
        bundle.putString(param_origin, type_origin);
        String clicar_add_alimento = "clicar_add_alimento";

        logEvent(clicar_add_alimento, bundle);
    }

    /**
     * Shared builder for diary additions. Meal and type are optional: a null or empty value leaves
     * its key out, otherwise it is lowercased. Example: meal "Almoco", type "alimento" and origin
     * "cardapio" give {refeicao=almoco, tipo=alimento, origem=cardapio} plus tela_principal from
     * remoteConfigHelper.
     */
    private void logAddItemToDiary(Context context, String origin, String meal, String type) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        String eventName = "clicar_add_alimento";
        Bundle bundle = new Bundle();
        if (meal != null && !meal.isEmpty()) {
            bundle.putString("refeicao", meal.toLowerCase());
        }
        if (type != null && !type.isEmpty()) {
            bundle.putString("tipo", type.toLowerCase());
        }
        bundle.putString("origem", origin);
        // The main screen is read at send time, so the event records whatever remoteConfigHelper
        // returns when the item is added.
        bundle.putString("tela_principal", remoteConfigHelper.getMainScreen());
        analytics.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * Maps a diary item type code to a tracking word: "ali" gives "alimento", "rec" gives
     * "receita", and null or any other code gives "exercicio". The null check has to come first
     * because a switch on a null String throws NullPointerException.
     */
    private static String getTrackingItemTypeValue(Context context, String itemType) {
        if(itemType == null){
            return "exercicio";
        }
        switch (itemType) {
            case "ali":
                return "alimento";
            case "rec":
                return "receita";
            default:
                return "exercicio";
        }
    }

    /**
     * Unlike the add-item events, the main screen here comes from the caller, not from
     * remoteConfigHelper; the subscription property is set before the event is sent.
     */
    public void logSeeMainScreen(String mainScreen, boolean isSubscriber) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        String eventName = "ver_tla_principal";
        Bundle bundle = new Bundle();

        addMainScreenParam(mainScreen, bundle);
        addUserPropSubscriptionType(context, isSubscriber, instance);
        instance.logEvent(eventName, bundle);
        Logger.logMessage(TAG, "firebase event: " + eventName + ", bundle: " + bundle);
    }

    /**
     * Writes under "tela_principal", the same key that logAddItemToDiary, logSeeSearchScreen and
     * logSeeItemDetail fill from remote config.
     */
    private void addMainScreenParam(String mainScreen, Bundle bundle) {
        String param_main_screen = "tela_principal";
        bundle.putString(param_main_screen, mainScreen);
    }

    /**
     * Same parameter and property handling as logSeeMainScreen, with the new screen as the value
     * and a different event name.
     */
    public void logChangeMainScreen(String newMainScreen, boolean isSubscriber) {
        Bundle bundle = new Bundle();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isSubscriber, analytics);

        addMainScreenParam(newMainScreen, bundle);

        String firebaseEvent_changeMainScreen = "mudar_tla_principal";
        analytics.logEvent(firebaseEvent_changeMainScreen, bundle);
        Logger.logMessage(TAG, "firebase event: " + firebaseEvent_changeMainScreen + ", bundle: " + bundle);
    }

    /**
     * Carries no Bundle parameters; only the subscription user property is set, before the event
     * is sent.
     */
    public void logConnectGoogleFit(boolean isSubscriber) {
        Bundle bundle = new Bundle();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        addUserPropSubscriptionType(context, isSubscriber, analytics);

        String firebaseEvent_changeMainScreen = "clicar_conectar_googlefit";
        analytics.logEvent(firebaseEvent_changeMainScreen, bundle);
        Logger.logMessage(TAG, "firebase event: " + firebaseEvent_changeMainScreen + ", bundle: " + bundle);
    }

    /**
     * Records which A/B variant applies: "teste" and "versao" under the "teste_ab" event, through
     * the plain instance path with no user property change.
     */
    public void logABTest(String test, String version){

        Bundle bundle = new Bundle();
        String firebaseParam_test = "teste";
        bundle.putString(firebaseParam_test, test);
        String firebaseParam_version = "versao";
        bundle.putString(firebaseParam_version, version);
        String firebaseEvent = "teste_ab";
        logEvent(firebaseEvent, bundle);
    }

    /**
     * Free-trial card events fix "origem" per event, "diario" when seen and "free_trial" when
     * clicked, and add the caller's flow, using the static sender so no instance is needed.
     */
    public static void logFreeTrialCardSeen(Context context, String flow) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        String value_origem = "diario";
        bundle.putString(param_origem, value_origem);
        String param_flow = "flow";
        bundle.putString(param_flow, flow);
        String eventName = "ver_freetrial_card";
        logEvent(context, eventName, bundle);
    }

    public static void logFreeTrialCardClick(Context context, String flow) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        String value_origem = "free_trial";
        bundle.putString(param_origem, value_origem);
        String param_flow = "flow";
        bundle.putString(param_flow, flow);
        String eventName = "clicar_freetrial_card";
        logEvent(context, eventName, bundle);
    }

    /**
     * Logs under the same "ver_btn_cardapio" name as logSuggestionButtonSeen; the two are told
     * apart by "origem", which is "ver_sugestao" here and "button_nav" there.
     */
    public static void logSuggestionOnMealSeen(Context context, String flow, int mealType) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        String origem_value = "ver_sugestao";
        bundle.putString(param_origem, origem_value);

        String param_flow = "flow";
        bundle.putString(param_flow, flow);
        String eventName = "ver_btn_cardapio";
        logEvent(context, eventName, bundle);
    }

    /**
     * Passes a caller-chosen event name through with an empty Bundle.
     */
    public static void logIntercomViewed(Context context, String eventName) {
        logEvent(context, eventName, new Bundle());
    }

    /**
     * The caller's meal string goes under "origem", and "refeicao" depends on eventIconType: a
     * positive id is looked up in MealTypeEnum and its tracking name formatted, while zero or a
     * negative id gives "nula". Example: eventIconType 0 yields refeicao "nula", which
     * formatParameterValue leaves unchanged.
     */
    public void logSuggestionOnMealClick(String meal, int eventIconType) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, meal);

        if (eventIconType > 0) {
            String param_mealName = "refeicao";
            bundle.putString(param_mealName, formatParameterValue(MealTypeEnum.getMealTypeById(eventIconType).getTrackingName()));
        } else {
            String param_mealName = "refeicao";
            bundle.putString(param_mealName, formatParameterValue("nula"));
        }

        String eventName = "clicar_ver_cardapio";
        logEvent(eventName, bundle);
    }

    /**
     * One-argument overload of the same "clicar_ver_cardapio" event, with origem fixed to
     * "ver_sugestao" and flow added instead of a meal.
     */
    public void logSuggestionOnMealClick(String flow) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "ver_sugestao");

        String param_flow = "flow";
        bundle.putString(param_flow, flow);

        String eventName = "clicar_ver_cardapio";
        logEvent(eventName, bundle);
    }

    /**
     * Origem is fixed to "button_nav", the same value the diary, community-seen, meetings and
     * fitness navigation events use, and flow comes from the caller.
     */
    public void logSuggestionButtonSeen(String flow) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "button_nav");

        String param_flow = "flow";
        bundle.putString(param_flow, flow);

        String eventName = "ver_btn_cardapio";
        logEvent(eventName, bundle);
    }

    /**
     * Shares the "clicar_ver_cardapio" name with both logSuggestionOnMealClick overloads; here
     * origem "button_nav" marks the navigation source.
     */
    public void logSuggestionButtonClick(String flow) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "button_nav");

        String param_flow = "flow";
        bundle.putString(param_flow, flow);

        String eventName = "clicar_ver_cardapio";
        logEvent(eventName, bundle);
    }

    /**
     * Diary button pair: seen and click events whose only parameter is origem "button_nav".
     */
    public void logDiaryButtonSeen() {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "button_nav");

        String eventName = "ver_btn_diario";
        logEvent(eventName, bundle);
    }

    public void logDiaryButtonClick() {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "button_nav");

        String eventName = "clicar_btn_diario";
        logEvent(eventName, bundle);
    }

    public void logCommunityButtonSeen() {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "button_nav");

        String eventName = "ver_btn_comunidade";
        logEvent(eventName, bundle);
    }

    /**
     * Unlike the other navigation events, origem here holds the caller's flow value rather than a
     * fixed "button_nav".
     */
    public void logCommunityButtonClick(String flow) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, flow);

        String eventName = "clicar_btn_comunidade";
        logEvent(eventName, bundle);
    }

    /**
     * Meetings button seen from navigation; its click counterpart is logClickMeetings further
     * down.
     */
    public void logMeetingsButtonSeen() {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "button_nav");

        String eventName = "ver_btn_reunioes";
        logEvent(eventName, bundle);
    }



    /**
     * Fitness navigation pair: seen and click events, both with origem "button_nav".
     */
    public void logFitnessButtonSeen() {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "button_nav");

        String eventName = "ver_btn_fitness";
        logEvent(eventName, bundle);
    }

    public void logFitnessButtonClick() {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "button_nav");

        String eventName = "clicar_btn_fitness";
        logEvent(eventName, bundle);
    }

    /**
     * Origem here is "drawer_nav" rather than "button_nav", plus the caller's flow; the click
     * event below uses the same layout.
     */
    public void logChatButtonSeen(String flow) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "drawer_nav");
        String param_flow = "flow";
        bundle.putString(param_flow, flow);

        String eventName = "ver_btn_chat";
        logEvent(eventName, bundle);
    }

    public void logChatButtonClick(String flow) {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "drawer_nav");
        String param_flow = "flow";
        bundle.putString(param_flow, flow);

        String eventName = "clicar_btn_chat";
        logEvent(eventName, bundle);
    }

    /**
     * Entry that takes full objects: the meal's tracking name comes from the MealType instance and
     * the item type code from the ItemDiary, then both go through the same optional-key rules in
     * the private logAddItemToDiary. A null item or mealType throws NullPointerException before
     * anything is logged.
     */
    public void logAddItemToDiary(ItemDiary item, MealType mealType, String origin) {
        String meal = mealType.getTrackingName();
        String type = getTrackingItemTypeValue(context, item.getType());

        logAddItemToDiary(context, origin, meal, type);
    }

    public void logAddWorkout(Exercise exercise, Date time) {
        logEvent("clicar_add_exercicio", new Bundle());
    }

    /**
     * Stores the number of glasses as an int under "quantidade", so adding 2 glasses gives
     * {quantidade=2}; zero or negative values are sent as given.
     */
    public void logWaterConsumption(int glassesAdded) {
        Bundle bundle = new Bundle();
        String param_qtd = "quantidade";
        bundle.putInt(param_qtd, glassesAdded);
        String eventName = "clicar_add_agua";
        logEvent(eventName, bundle);
    }

    /**
     * The meal name is normalized by formatParameterValue, so "Café da Manhã" is sent as
     * "cafe_da_manha", and the main screen comes from remoteConfigHelper at send time. A null meal
     * throws NullPointerException in the formatter.
     */
    public void logSeeSearchScreen(String meal) {
        String param_refeicao = "refeicao";

        Bundle bundle = new Bundle();
        bundle.putString(param_refeicao, formatParameterValue(meal));
        String param_tela_principal = "tela_principal";
        bundle.putString(param_tela_principal, remoteConfigHelper.getMainScreen());

        String eventName = "ver_tla_busca_alimento";
        logEvent(eventName, bundle);
    }

    /**
     * Same meal normalization as the search screen event.
     */
    public void logClickSummaryCommit(String meal) {
        String param_refeicao = "refeicao";

        Bundle bundle = new Bundle();
        bundle.putString(param_refeicao, formatParameterValue(meal));
        String eventName = "clicar_finalizar_refeicao";
        logEvent(eventName, bundle);
    }

    public void logClickFilterRecommendation() {
        String meal = "todo";
        String param_refeicao = "refeicao";

        Bundle bundle = new Bundle();
        bundle.putString(param_refeicao, meal);
        String eventName = "ver_todos";
        logEvent(eventName, bundle);
    }

    /**
     * Converts the diary item's type code to a tracking word (a null code gives "exercicio") and
     * delegates to the String overload.
     */
    public void logSeeItemDetail(ItemDiary item, String mealType, String origin) {
        String itemType = getTrackingItemTypeValue(context, item.getType());
        logSeeItemDetail(itemType, mealType, origin);
    }

    /**
     * Both refeicao and tipo pass through formatParameterValue, so either being null throws
     * NullPointerException; origin is stored as given, and tela_principal is read from
     * remoteConfigHelper.
     */
    public void logSeeItemDetail(String itemType, String mealType, String origin) {
        String eventName = "ver_tla_detalhe_alimento";

        Bundle bundle = new Bundle();
        String param_refeicao = "refeicao";
        bundle.putString(param_refeicao, formatParameterValue(mealType));

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        String param_tipo = "tipo";
        bundle.putString(param_tipo, formatParameterValue(itemType));

        String param_tela_principal = "tela_principal";
        bundle.putString(param_tela_principal, remoteConfigHelper.getMainScreen());

        logEvent(eventName, bundle);
    }

    /**
     * The action goes in unformatted under "acao", while the meal is normalized.
     */
    public void logSuggestionOptionsClick(String action, String meal) {
        String eventName = "clicar_alterar_cardapio";
        Bundle bundle = new Bundle();
        String param_refeicao = "refeicao";
        String param_acao = "acao";

        bundle.putString(param_refeicao, formatParameterValue(meal));
        bundle.putString(param_acao, action);
        logEvent(eventName, bundle);
    }

    /**
     * Like and dislike share "marcar_gosto_alim" and differ only in acao: "nao_gosto" here,
     * "gosto" in logLikeItem.
     */
    public void logDislikeItem(String meal) {
        String eventName = "marcar_gosto_alim";
        Bundle bundle = new Bundle();
        String param_refeicao = "refeicao";
        String param_acao = "acao";
        String param_acao_value = "nao_gosto";

        bundle.putString(param_refeicao, formatParameterValue(meal));
        bundle.putString(param_acao, param_acao_value);
        logEvent(eventName, bundle);
    }

    public void logLikeItem(String meal) {
        String eventName = "marcar_gosto_alim";
        Bundle bundle = new Bundle();
        String param_refeicao = "refeicao";
        String param_acao = "acao";
        String param_acao_value = "gosto";

        bundle.putString(param_refeicao, formatParameterValue(meal));
        bundle.putString(param_acao, param_acao_value);
        logEvent(eventName, bundle);
    }

    public void logSuggestionAddMeal(String mealType) {
        String eventName = "add_cardapio";
        Bundle bundle = new Bundle();

        String param_refeicao = "refeicao";
        bundle.putString(param_refeicao, formatParameterValue(mealType));
        logEvent(eventName, bundle);
    }

    public void logSuggestionAddAllMeals() {
        String mealType = "todo";
        String eventName = "add_cardapio";
        Bundle bundle = new Bundle();

        String param_refeicao = "refeicao";
        bundle.putString(param_refeicao, mealType);
        logEvent(eventName, bundle);
    }

    /**
     * Evolution screen views store origin as given, while the weight popup and feedback events
     * below normalize origem and status with formatParameterValue.
     */
    public void logSeeEvolutionScreen(String origin) {

        String eventName = "ver_tla_evolucao";
        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);
        logEvent(eventName, bundle);
    }

    public void logSeeEvolutionUpdateWeightScreen(String origin) {
        String eventName = "ver_tla_pesagem";
        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);
        logEvent(eventName, bundle);
    }

    /**
     * Example: status "Sim " and origem "Diário" become "sim" and "diario" after lowercasing,
     * trimming and accent stripping.
     */
    public void logEvolutionUpdateWeightClick(String status, String origem) {
        String eventName = "clicar_popup_atualizar_peso";

        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, formatParameterValue(origem));

        String param_status = "status";
        bundle.putString(param_status, formatParameterValue(status));

        logEvent(eventName, bundle);
    }

    public void logEvolutionViewUpdateWeightDialog(String origin) {
        String eventName = "ver_popup_atualizar_peso";

        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, formatParameterValue(origin));

        logEvent(eventName, bundle);
    }

    public void logSeeEvolutionFeedbackScreen(String status, String origem) {
        String eventName = "ver_tla_feedback_pesagem";
        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, formatParameterValue(origem));

        String param_status = "status";
        bundle.putString(param_status, formatParameterValue(status));

        logEvent(eventName, bundle);
    }

    /**
     * Logs VIEW_ITEM through the plain logEvent rather than logContentView, so the "assinatura"
     * user property is not refreshed here; tela is fixed to "comunidade" and origem comes from the
     * caller.
     */
    public void logViewCommunity(String origin){
        String eventName = FirebaseAnalytics.Event.VIEW_ITEM;
        Bundle bundle = new Bundle();

        String param_content_name = "tela";
        bundle.putString(param_content_name, "comunidade");

        String param_origem = "origem";
        bundle.putString(param_origem, origin);
        logEvent(eventName, bundle);
    }

    /**
     * The share click records origem, categoria and versao exactly as given, with no
     * normalization.
     */
    public void logShare(String origin, String category, String version) {
        String eventName = "clicar_compartilhar";

        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        String param_category_name = "categoria";
        bundle.putString(param_category_name, category);

        String param_version = "versao";
        bundle.putString(param_version, version);

        logEvent(eventName, bundle);
    }

    public void logCloseShare(String origin) {
        String eventName = "clicar_fechar_compartilhar";

        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        logEvent(eventName, bundle);
    }

    /**
     * Among the post events, writing, commenting and backing out send empty Bundles, while
     * publishing, cancelling and sending a comment fix origem to a screen value.
     */
    public void logWritePost() {
        logEvent("clicar_escrever_post", new Bundle());
    }

    public void logPublishPost() {
        String eventName = "clicar_publicar_post";

        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "comunidade");

        logEvent(eventName, bundle);
    }

    /**
     * Static, so it can be called without a helper instance; otherwise built like logPublishPost,
     * with origem "comunidade".
     */
    public static void logEditPost(Context context) {
        String eventName = "clicar_editar_post";

        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "comunidade");

        logEvent(context, eventName, bundle);
    }

    /**
     * Saved-meal events fix origem to "diario"; the icon click and the save click use separate
     * event names.
     */
    public static void logClickIconSaveMeal(Context context) {
        String eventName = "clicar_icone_salvar_refeicao";

        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "diario");

        logEvent(context, eventName, bundle);
    }

    public static void logClickSaveMeal(Context context) {
        String eventName = "clicar_salvar_refeicao";

        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "diario");

        logEvent(context, eventName, bundle);
    }

    /**
     * Shares the "clicar_add_alimento" name with the diary add-item events but carries only
     * "detalhe_refeicao_salva" with the caller's saved meal value, and none of refeicao, tipo,
     * origem or tela_principal.
     */
    public static void logClickAddMeal(Context context, String savedMeal) {

        String param_detalhe_refeicao_salva = "detalhe_refeicao_salva";
        Bundle bundle = new Bundle();
        bundle.putString(param_detalhe_refeicao_salva, savedMeal);

        String eventName = "clicar_add_alimento";

        logEvent(context, eventName, bundle);
    }

    public void logCancelPublishPost() {
        String eventName = "clicar_cancelar_post";

        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "comunidade");

        logEvent(eventName, bundle);
    }

    /**
     * Like clicks store the caller's origin unchanged.
     */
    public void logClickLike(String origin) {
        String eventName = "clicar_curtir_post";

        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        logEvent(eventName, bundle);
    }

    /**
     * VIEW_ITEM for a screen with "tela" fixed to "comemoracao", plus origin, category and
     * version; sent through plain logEvent, so the subscription property is left alone.
     */
    public void logContentViewAccomplishment(String origin, String category, String  version) {
        String eventName= FirebaseAnalytics.Event.VIEW_ITEM;
        Bundle bundle = new Bundle();

        String param_content_name = "tela";
        bundle.putString(param_content_name, "comemoracao");

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        String param_category_name = "categoria";
        bundle.putString(param_category_name, category);

        String param_version = "versao";
        bundle.putString(param_version, version);

        logEvent(eventName, bundle);
    }

    public void logCommentPost() {
        logEvent("comentar_post", new Bundle());
    }

    public void logSendComment() {
        String eventName = "enviar_comentario";

        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "comentarios");

        logEvent(eventName, bundle);
    }

    public void logBackCommentPost() {
        logEvent("voltar_comentar_post", new Bundle());
    }

    /**
     * Nickname edit event with origem fixed to "comunidade".
     */
    public void logEditNameClick() {
        Bundle bundle = new Bundle();
        String param_origem = "origem";
        bundle.putString(param_origem, "comunidade");

        String eventName = "editar_nickname";

        logEvent(eventName, bundle);
    }

    /**
     * Profile text events write under the key "acao": inserting uses "escrever" and editing uses
     * "editar", under the shared "inserir_objetivo" and "inserir_bio" names, so goal and bio each
     * have one event split by action.
     */
    public void logInsertGoal() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "escrever");

        String eventName = "inserir_objetivo";

        logEvent(eventName, bundle);
    }

    public void logInsertAbout() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "escrever");

        String eventName = "inserir_bio";

        logEvent(eventName, bundle);
    }

    public void logEditGoal() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "editar");

        String eventName = "inserir_objetivo";

        logEvent(eventName, bundle);
    }

    public void logEditAbout() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "editar");

        String eventName = "inserir_bio";

        logEvent(eventName, bundle);
    }

    /**
     * Deleting a post and cancelling that share "clicar_excluir_post" and are split by acao
     * "delete" versus "cancelar"; comment deletion has its own event name.
     */
    public void logDeletePost() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "delete");

        String eventName = "clicar_excluir_post";

        logEvent(eventName, bundle);
    }

    public void logDeleteComment() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "delete");

        String eventName = "clicar_excluir_comment";

        logEvent(eventName, bundle);
    }

    public void logCancelDeletePost() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "cancelar");

        String eventName = "clicar_excluir_post";

        logEvent(eventName, bundle);
    }

    /**
     * Reporting and its cancel likewise share "clicar_denunciar_post", with acao "denunciar"
     * versus "cancelar".
     */
    public void logReportAbuse() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "denunciar");

        String eventName = "clicar_denunciar_post";

        logEvent(eventName, bundle);
    }

    public void logCancelReportAbuse() {
        Bundle bundle = new Bundle();
        String param_origem = "acao";
        bundle.putString(param_origem, "cancelar");

        String eventName = "clicar_denunciar_post";

        logEvent(eventName, bundle);
    }

    /**
     * Follow-related clicks record the caller's origin unchanged, with one event name per action.
     */
    public void logFollow(String origin) {
        String eventName = "clicar_seguir";

        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        logEvent(eventName, bundle);
    }

    public void logUnFollow(String origin) {
        String eventName = "clicar_nao_seguir";

        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        logEvent(eventName, bundle);
    }

    public void logFollowerScreen(String origin) {
        String eventName = "clicar_ver_seguidores";
        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        logEvent(eventName, bundle);
    }

    public void logFollowingScreen(String origin) {
        String eventName = "clicar_ver_quem_sigo";
        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        logEvent(eventName, bundle);
    }

    /**
     * The caller supplies the screen value under "tela", so different screens share one VIEW_ITEM
     * event and are told apart by that value.
     */
    public void logViewFollowScreen(String origin, String screen) {

        String eventName= FirebaseAnalytics.Event.VIEW_ITEM;
        Bundle bundle = new Bundle();

        String param_content_name = "tela";
        bundle.putString(param_content_name, screen);

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        logEvent(eventName, bundle);
    }

    public void logClickProfile(String origin) {
        String eventName = "clicar_ver_perfil";
        Bundle bundle = new Bundle();

        String param_origem = "origem";
        bundle.putString(param_origem, origin);

        logEvent(eventName, bundle);
    }

    // Lowercases, turns spaces into underscores and strips accents
    public static String formatParameterValue(@NonNull String parameterValue) {
        // Order matters: lowercasing and trimming run first, each single space then becomes an
        // underscore, and NFD normalization splits accented letters into a base letter plus a
        // combining mark so that the ASCII filter removes only the mark. Example: " Café da Manhã
        // " becomes "café_da_manhã", then "cafe_da_manha". Two spaces in a row give two
        // underscores, non-ASCII characters with no ASCII base letter are dropped entirely, and a
        // null argument throws NullPointerException at toLowerCase.
        return Normalizer
                .normalize(parameterValue.toLowerCase()
                        .trim()
                        .replace(" ", "_"), Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * The caller picks both the key and the value, so this event's parameter name varies from call
     * to call.
     */
    public void logCreateFood(String key, String value) {
        Bundle bundle = new Bundle();

        bundle.putString(key, value);

        logEvent("clicar_criar_alimento", bundle);
    }

    /**
     * Fitness screens log VIEW_ITEM through plain logEvent with a fixed "tela" value: "fitness",
     * "listatreino" or "player".
     */
    public void logSeeFitnessScreen(){
        Bundle bundle = new Bundle();
        String screenName = "fitness";
        bundle.putString("tela", screenName);
        logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public void logSeeFitnessTrainingsListScreen(){
        Bundle bundle = new Bundle();
        String screenName = "listatreino";
        bundle.putString("tela", screenName);
        logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public void logSeeFitnessVideo(){
        Bundle bundle = new Bundle();
        String screenName = "player";
        bundle.putString("tela", screenName);
        logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    // MEETINGS //
    public void logSeeMeetings(){
        // Unlike the short screen names above, tela here is a path-style string; the static diary
        // explanation events below use the same style.
        Bundle bundle = new Bundle();
        String screenName = "/mobile/DS/reunioes/";
        bundle.putString("tela", screenName);
        logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * The path goes under "value", the same key setProductParams uses for a float price; here it
     * holds a String.
     */
    public static void logClickPoints(Context context) {
        Bundle bundle = new Bundle();
        String point = "/mobile/DS/diario_saldo_pontos/";
        bundle.putString("value", point);
        logEvent(context, "clicar_pontos", bundle);
    }

    /**
     * Each food-group explanation click pairs its own event name with a path under "tela".
     */
    public static void logClickExplanationFruits(Context context){
        Bundle bundle = new Bundle();
        String screen = "/mobile/DS/diario/frutas/";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_carinha_de_frutas", bundle);
    }

    public static void logClickExplanationVegetables(Context context){
        Bundle bundle = new Bundle();
        String screen = "/mobile/DS/diario/legumes/";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_carinha_de_legumes", bundle);
    }

    public static void logClickExplanationCereals(Context context){
        Bundle bundle = new Bundle();
        String screen = "/mobile/DS/cereais/";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_carinha_de_cereais", bundle);
    }

    public static void logClickExplanationMilk(Context context){
        Bundle bundle = new Bundle();
        String screen = "/mobile/DS/leites/";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_carinha_de_leites", bundle);
    }

    public static void logClickExplanationBeans(Context context){
        Bundle bundle = new Bundle();
        String screen = "/mobile/DS/feijoes/";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_carinha_de_feijoes", bundle);
    }

    public static void logClickExplanationMeat(Context context){
        Bundle bundle = new Bundle();
        String screen = "/mobile/DS/carnes/";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_carinha_de_carnes", bundle);
    }

    public static void logClickExplanationFats(Context context){
        Bundle bundle = new Bundle();
        String screen = "/mobile/DS/gorduras/";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_carinha_de_gorduras", bundle);
    }

    /**
     * Enable and disable share "alerta_cardapio"; the state goes under "tela" as "habilitado" or
     * "desabilitado".
     */
    public static void logAlertSuggestionEnable(Context context){
        Bundle bundle = new Bundle();
        String screen = "habilitado";
        bundle.putString("tela", screen);
        logEvent(context, "alerta_cardapio", bundle);
    }

    public static void logAlertSuggestionNot(Context context){
        Bundle bundle = new Bundle();
        String screen = "desabilitado";
        bundle.putString("tela", screen);
        logEvent(context, "alerta_cardapio", bundle);
    }

    /**
     * Clicking the alert and clicking the notification button each put a fixed word under "tela",
     * with separate event names.
     */
    public static void logClickAlertSuggestion(Context context){
        Bundle bundle = new Bundle();
        String screen = "cardapio";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_alerta_cardapio", bundle);
    }

    public static void logClickNotification(Context context){
        Bundle bundle = new Bundle();
        String screen = "notificacao";
        bundle.putString("tela", screen);
        logEvent(context, "clicar_btn_notificacao", bundle);
    }

    // HEALTHY SUBSTITUTION //
    public void logClickHealthySubstitution() {
        // Substitution events carry no parameters.
        logEvent("substituir_alimento", new Bundle());
    }

    public void logSeeHealthySubstitution(){
        logEvent("ver_substituicao", new Bundle());
    }
    // END HEALTHY SUBSTITUTION //

    public void logClickMeetOurSpecialists() {
        logEvent("conheca_nossos_especialistas", new Bundle());
    }

    public void logViewMealDetailsScreen() {
        Bundle bundle = new Bundle();
        // Here the event name itself is a path built with String.format: when
        // AppUtils.isSmartNutri() is true it reads "/mobile/SN/diario/detalhe_refeicao/",
        // otherwise "/mobile/DS/diario/detalhe_refeicao/"; the Bundle stays empty.
        String screen = String.format("/mobile/%s/diario/detalhe_refeicao/", AppUtils.isSmartNutri() ? "SN" : "DS");
        logEvent(screen, bundle);
    }

    /**
     * Save-meal limit screen: click and view events, both static, with empty Bundles.
     */
    public static void logClickSaveMealSorry(Context context){
        logEvent(context, "clicar_tla_limite_salvar_ref", new Bundle());
    }

    public static void logSeeSaveMealSorry(Context context){
        logEvent(context, "ver_tla_limite_salvar_ref", new Bundle());
    }

    /**
     * Search and add clicks from food search, each with an empty Bundle.
     */
    public static void logClickSearchFood(Context context){
        logEvent(context, "clicar_buscar_alimento", new Bundle());
    }

    public static void logClickAddFood(Context context){
        logEvent(context, "clicar_add_alimento_busca", new Bundle());
    }

    /**
     * Meetings click from navigation, with origem "button_nav", pairing with
     * logMeetingsButtonSeen.
     */
    public void logClickMeetings() {
        Bundle bundle = new Bundle();
        String navOption = "button_nav";
        bundle.putString("origem", navOption);
        logEvent("clicar_btn_reunioes", bundle);
    }

    /**
     * The meeting card, favorites, details and watch events carry no parameters and go through
     * logSingleEvent.
     */
    public void logClickMeetingCard() {
        logSingleEvent("clicar_card_reuniao");
    }

    public void logMeetSpecialists() {
        logSingleEvent("conheca_nossos_especialista");
    }

    public void logClickStarMeeting() {
        logSingleEvent("clicar_add_reuniao_favoritos");
    }

    public void logClickUnstarMeeting() {
        logSingleEvent("clicar_remover_reuniao_favoritos");
    }

    public void logViewMeetingDetails() {
        logSingleEvent("ver_detalhes_reuniao");
    }

    public void logClickWatchMeeting() {
        logSingleEvent("clicar_assistir_reuniao");
    }

    /**
     * Single source of the register event name shared by the four logRegisterWith methods.
     */
    private String getRegisterEventName() {
        return "cadastrar";
    }

    /**
     * Single source of the sign-in event name shared by the five logSigningWith methods.
     */
    @NonNull
    private String getSigningEventName() {
        return "logar";
    }
}
