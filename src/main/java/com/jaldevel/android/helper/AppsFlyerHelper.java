/*
 * Builds parameter maps for app events and sends them through the AppsFlyer SDK singleton.
 * Instance methods use the context given at construction, while static methods take a context from
 * the caller. Sign-in and registration each share one event name and tell providers apart with a
 * "servico" value. Offer, button and purchase paths add "flow" and an "assinatura" subscriber flag
 * through shared static helpers. Free-text values such as meal or origin are normalized to
 * lowercase ASCII with underscores before they are sent.
 */
package com.jaldevel.android.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.jaldevel.android.data.payment.Plan;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AppsFlyerHelper {
    /**
     * Held for the lifetime of the helper and passed to every trackEvent call made by the instance
     * methods.
     */
    private final Context context;
    private static final String TAG = AppsFlyerHelper.class.getCanonicalName();

    public AppsFlyerHelper(Context context) {
        this.context = context;
    }

    public void logSigningWithGoogle() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "google");
        this.logSigning(map);
    }

    public void logViewHome() {
        this.logSingleEvent("ver_home");
    }

    /**
     * Every sign-in provider uses this one event name; only the "servico" value changes.
     */
    private void logSigning(Map<String, Object> map) {
        AppsFlyerLib.getInstance().trackEvent(this.context, "af_login", map);
    }

    public void logSigningWithTwitter() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "twitter");
        this.logSigning(map);
    }

    public void logSigningWithSmartlock() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "smart_lock");
        this.logSigning(map);
    }

    public void logSigningWithDS() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "ds");
        this.logSigning(map);
    }

    public void logSigningWithFacebook() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "facebook");
        this.logSigning(map);
    }

    public void logRegisterWithFacebook() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "facebook");
        this.logRegister(map);
    }

    /**
     * The shared registration event; like logSigning, it carries only the provider name.
     */
    private void logRegister(Map<String, Object> map) {
        AppsFlyerLib.getInstance().trackEvent(this.context, "af_complete_registration", map);
    }

    public void logRegisterWithGoogle() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "google");
        this.logRegister(map);
    }

    public void logRegisterWithTwitter() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "twitter");
        this.logRegister(map);
    }

    public void logRegisterWithDS() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("servico", "ds");
        this.logRegister(map);
    }

    /**
     * Quantity is always 1 and currency always BRL.
     */
    public static void logPresentOffer(Context context, Plan plan, String flow, boolean isSubscribedUserState) {
        Map<String, Object> map = new HashMap<>();

        map.put("product_inapp_id", plan.getInappId());
        map.put("af_price", plan.getPrice());
        map.put("af_quantity", 1);
        map.put("af_currency", "BRL");
        map.put("af_description", plan.getName());
        map.put("af_content_id", String.valueOf(plan.getPlanId()));
        map.put("af_content_type", "assinatura");

        // Adds "flow" and the subscriber flag after the product fields; the keys are distinct, so
        // this order changes nothing in the map.
        setFilterParams(flow, map);
        AppsFlyerLib instance = AppsFlyerLib.getInstance();
        addUserPropSubscriptionType(context, isSubscribedUserState, map);
        instance.trackEvent(context, "ver_tla_oferta", map);
        Logger.logMessage(TAG, "firebase event: ver_tla_oferta, map: " + map);
    }

    /**
     * Reassigning map keeps the same object, because setProductParams returns what it was given.
     * Fills product, flow and subscriber fields, then writes the name and map through Logger.
     */
    private static void logProductEvent(Context context, Plan plan, String flow, boolean isSubscribedUserState, Map<String, Object> map, String af_purchase) {
        map = setProductParams(context, map, plan);
        setFilterParams(flow, map);
        addUserPropSubscriptionType(context, isSubscribedUserState, map);
        Logger.logMessage(TAG, "firebase event: " + af_purchase + ", map: " + map);
    }

    /**
     * af_revenue is the same value as af_price. Returns the same map it was given.
     */
    private static Map<String, Object> setProductParams(Context context, Map<String, Object> map, Plan plan) {
        map.put("product_inapp_id", plan.getInappId());
        map.put("af_price", plan.getPrice());
        map.put("af_revenue", plan.getPrice());
        map.put("af_quantity", 1);
        map.put("af_currency", "BRL");
        map.put("af_description", plan.getName());
        map.put("af_content_id", String.valueOf(plan.getPlanId()));
        map.put("af_content_type", "assinatura");
        return map;
    }

    /**
     * Overwrites any "flow" value already in the map; a null flow is stored as null.
     */
    private static void setFilterParams(String flow, Map<String, Object> map) {
        map.put("flow", flow);
    }


    private static void addUserPropSubscriptionType(Context context, boolean isSubscribedUserState, Map<String, Object> map) {
        // Any true state is sent as "assinante" and any false state as "free".
        map.put("assinatura", isSubscribedUserState ? "assinante" : "free");
    }

    /**
     * Carries only origin and flow, with no subscriber flag.
     */
    public static void logFreeTrialCardClick(Context context, String flow) {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", "free_trial");
        map.put("flow", flow);


        AppsFlyerLib.getInstance().trackEvent(context, "clicar_freetrial_card", map);

    }

    public void logLockedSuggestionOnMealClick(String flow) {
        logLockedSuggestionOnMealClick(this.context, flow);
    }

    /**
     * Shares the event name with logSuggestionClick; the two are told apart only by "origem"
     * ("ver_sugestao" here, "cardapio" there).
     */
    private static void logLockedSuggestionOnMealClick(Context context, String flow) {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", "ver_sugestao");
        map.put("flow", flow);

        AppsFlyerLib.getInstance().trackEvent(context, "clicar_ver_cardapio", map);
    }

    private static void logSuggestionClick(Context context, String flow) {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", "cardapio");
        map.put("flow", flow);

        AppsFlyerLib.getInstance().trackEvent(context, "clicar_ver_cardapio", map);

    }

    public void logSuggestionClick(String flow) {
        logSuggestionClick(this.context, flow);
    }


    /**
     * Origin is fixed to drawer navigation, whatever screen calls this.
     */
    private static void logChatClick(Context context, String flow) {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", "drawer_nav");
        map.put("flow", flow);

        AppsFlyerLib.getInstance().trackEvent(context, "clicar_btn_chat", map);
    }

    /**
     * Diary, fitness and community clicks all send the same fixed "button_nav" origin and no flow.
     */
    public void logDiaryClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", "button_nav");

        AppsFlyerLib.getInstance().trackEvent(this.context, "clicar_btn_diario", map);

    }

    public void logFitnessClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", "button_nav");

        AppsFlyerLib.getInstance().trackEvent(this.context, "clicar_btn_fitness", map);

    }

    public void logCommunityClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", "button_nav");

        AppsFlyerLib.getInstance().trackEvent(this.context, "clicar_btn_comunidade", map);

    }

    public void logChatClick(String flow) {
        AppsFlyerHelper.logChatClick(this.context, flow);
    }

    /**
     * The caller sets origin and text first; logSalePointEvent then adds flow and the subscriber
     * flag before sending.
     */
    public static void logFacesButtonClicked(Context context,String flow, String origin, boolean isSubscribedUserState, String text){
        Map<String,Object> map =new HashMap<String, Object>();
        map.put("origem",origin);
        AppsFlyerHelper.setTextParam(context,text,map);
        logSalePointEvent(context,map,flow, "clicar_btn_carinhas", isSubscribedUserState);
    }


    private static void setTextParam( Context context,String text, Map<String, Object> map) {
        map.put("texto",text);
    }


    /**
     * Shared by the face and subscribe button events, so both carry the same four keys: origem,
     * texto, flow and assinatura.
     */
    private static void logSalePointEvent(Context context, Map<String, Object> map, String flow, String eventName, boolean isSubscribedUserState) {
        setFilterParams(flow, map);
        addUserPropSubscriptionType(context, isSubscribedUserState, map);
        AppsFlyerHelper.logEvent(context, eventName, map);
    }

    public static void logSubscribeButtonClicked(Context context, String flow, String text, String origin, boolean isSubscribedUserState) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("origem", origin);
        setTextParam(context,text,map);
        logSalePointEvent(context, map, flow, "clicar_btn_assine", isSubscribedUserState);
    }


    /**
     * Both purchase entry points pass a fresh map and the PURCHASE event type, so their output is
     * identical.
     */
    public static void logEcommercePurchase(Context context, Plan plan, String flow, boolean isSubscribedUserState) {
        logProductEvent(context, plan, flow, isSubscribedUserState, new HashMap<String, Object>(), AFInAppEventType.PURCHASE);
    }

    public static void logInappPurchase(Context context, Plan plan, String flow, boolean isSubscribedUserState) {
        logProductEvent(context, plan, flow, isSubscribedUserState, new HashMap<String, Object>(), AFInAppEventType.PURCHASE);
    }

    public void logClickSummaryCommit(String meal) {
        Map<String, Object> map = new HashMap<>();
        // The meal name is normalized, so "Café da Manhã" is sent as "cafe_da_manha".
        map.put("refeicao", AppsFlyerHelper.formatParameterValue(meal));

        logEvent("clicar_finalizar_refeicao", map);
    }

    public void logWaterConsumption(int afterCupsConsumed) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The int is stored as is under "quantidade", with no normalization.
        map.put("quantidade", afterCupsConsumed);

        logEvent("clicar_add_agua", map);
    }

    public void logEvolutionUpdateWeightClick(String mealType, String origin) {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", AppsFlyerHelper.formatParameterValue(origin));
        // The value passed as mealType is sent under "status" after normalization.
        map.put("status", AppsFlyerHelper.formatParameterValue(mealType));

        logEvent("clicar_popup_atualizar_peso", map);
    }

    public void logEvolutionViewUpdateWeightDialog(String origin) {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", AppsFlyerHelper.formatParameterValue(origin));

        logEvent("ver_popup_atualizar_peso", map);
    }

    public void logSingleEvent(String eventName) {
        logEvent(this.context, eventName, new HashMap<String, Object>());
    }

    private void logEvent(String eventName, Map<String, Object> map) {
        logEvent(this.context, eventName, map);
    }

    private static void logEvent(Context context, String eventName, Map<String, Object> map) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, map);
    }

    /**
     * Sends the caller's map unchanged, with no flow or subscriber fields added.
     */
    public static void logEventPurchase(
            Context context,
            @NotNull String eventName,
            @NotNull HashMap<String, Object> eventParameters
    ) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventParameters);
    }

    @NonNull
    private static String formatParameterValue(@NonNull String value) {
        // Lowercases, trims and turns each single space into "_" ("a  b" becomes "a__b"). NFD then
        // splits accented letters into a base letter plus a combining mark, and the regex drops
        // the mark: "café_da_manhã" becomes "cafe_da_manha". A null value throws
        // NullPointerException at toLowerCase.
        return Normalizer.normalize(
                value.toLowerCase().trim().replace(" ", "_"),
                Normalizer.Form.NFD
        ).replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Key and value come from the caller and are sent without normalization.
     */
    public void logCreateFood(String key, String value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);

        logEvent("clicar_criar_alimento", map);
    }

    public void logClickMeetings() {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", "button_nav");

        logEvent("clicar_btn_reunioes", map);
    }


    /**
     * Unlike the meal and weight events, the origin is sent without normalization.
     */
    public void logClickProfile(String origin) {
        Map<String, Object> map = new HashMap<>();
        map.put("origem", origin);

        logEvent("clicar_ver_perfil", map);
    }

    /**
     * The meeting events from here on carry no parameters, only their event names.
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

}
