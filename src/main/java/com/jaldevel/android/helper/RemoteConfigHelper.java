/*
 * Reads app settings from Firebase Remote Config and hands them out through typed getters. Each
 * getter reads one key from the last activated values or, before any activation, from the in-app
 * defaults set in the constructor. refreshRemoteConfig fetches from the server, activates the
 * result, rebuilds a static RemoteConfig snapshot of ad and flow lists, and then posts a
 * RemoteUpdated event. The snapshot is shared by every instance and is also built lazily on the
 * first getRemoteConfig call. Getters wrapped in try return a local fallback if the read throws;
 * the others let the exception reach the caller.
 */
package com.jaldevel.android.helper;

import androidx.annotation.NonNull;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.data.RemoteUpdated;
import com.jaldevel.android.data.config.RemoteConfig;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class RemoteConfigHelper {
    /**
     * Static, so one snapshot is shared by every instance of this helper. It stays null until
     * initRemoteConfig first runs.
     */
    private static RemoteConfig remoteConfig;
    private final Logger logger =Injector.provideLogger();

    /**
     * These serve both as the remote keys that initRemoteConfig reads for the flows map and as
     * that map's keys. SubscriptionFlowHelper returns FLOW_1 whenever it cannot choose a flow.
     */
    public final static String FLOW_1 = "flow1";
    public final static String FLOW_2 = "flow2";
    public final static String FLOW_3 = "flow3";
    public final static String FLOW_4 = "flow4";
    public final static String FLOW_5 = "flow5";
    public final static String FLOW_6 = "flow6";
    public final static String FLOW_7 = "flow7";
    public final static String FLOW_8 = "flow8";

    private static final String KEY_IS_TRIAL_ENABLED = "is_trial_enabled";
    private static final String KEY_IS_COUPON_ENABLED = "is_coupon_enabled";
    private static final String MEETINGS_FETCH_LIMIT = "meetings_fetch_limit";

    private static String SUMMER_CHALLENGE_URL = "summer_challenge_url";
    private static String MAIN_SCREEN = "tela_principal";
    private static String MAIN_SCREEN_AB = "ab_tela_principal";
    private static String FOOD_INSERTION = "insercao_alimento";
    private static String FOOD_INSERTION_AB = "ab_insercao_alimento";
    /**
     * This is a value, not a key. getSummerChallengeUrl and getFoodInsertion return it only when
     * their read throws.
     */
    private static String DEFAULT = "default";

    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * The maximum age, in seconds, of cached values before fetch goes back to the server. It is
     * set in the constructor and stays 0 if construction throws before that point.
     */
    private int cacheExpiration;

    public RemoteConfigHelper() {
        try {
            // If anything in this block throws, the exception is logged and construction still
            // completes. firebaseRemoteConfig may then be null, so later unguarded reads throw
            // while guarded ones return their fallback.
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            firebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build());

            // Defaults from the XML resource answer every key until fetched values are activated.
            // They also answer keys the server never sends.
            firebaseRemoteConfig.setDefaults(R.xml.remote_config);
            cacheExpiration = 3600; // 1hr in seconds
            // When developer mode is reported on, a zero expiration makes each fetch reach the
            // server instead of reusing the hour-long cache.
            if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Reads any key by name. getFoodInsertionKey and getMainScreenKey return key names rather than
     * values, so their results can be passed here.
     */
    public String getStringByKey(String key) {
        return firebaseRemoteConfig.getString(key);
    }

    public boolean getFoodInsertionAb() {
        // true is returned only when the read throws. A normal read returns the configured or
        // default boolean.
        boolean valor = true;
        try {
            valor = firebaseRemoteConfig.getBoolean(FOOD_INSERTION_AB);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return valor;
    }

    public String getSummerChallengeUrl() {
        // DEFAULT is returned only if the read throws; the same key is also copied into the
        // snapshot by initRemoteConfig.
        String url = DEFAULT;
        try {
            url = firebaseRemoteConfig.getString(SUMMER_CHALLENGE_URL);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return url;
    }

    public String getFoodInsertion() {
        // A throwing read falls back to DEFAULT here without being logged.
        String formato = DEFAULT;
        try {
            formato = firebaseRemoteConfig.getString(FOOD_INSERTION);
        } catch (Exception e) {
        }

        return formato;
    }

    public String getFoodInsertionKey() {
        return FOOD_INSERTION;
    }

    public String getMainScreen() {
        // This fallback is used only when the read throws.
        String tela = "diario";
        try {
            tela = firebaseRemoteConfig.getString(MAIN_SCREEN);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return tela;
    }

    public String getMainScreenKey() {
        return MAIN_SCREEN;
    }

    public boolean getMainScreenAb() {
        // A throwing read yields false here without being logged.
        boolean usaAbTela = false;
        try {
            usaAbTela = firebaseRemoteConfig.getBoolean(MAIN_SCREEN_AB);
        } catch (Exception e) {
        }

        return usaAbTela;
    }

    public String getPushSender() {
        String pushSender = "parse";
        try {
            pushSender = firebaseRemoteConfig.getString("push_sender");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return pushSender;
    }

    /**
     * This and the other getters without try throw if firebaseRemoteConfig is null, for example
     * after the constructor failed.
     */
    public String getCommunityVersion() {
        return firebaseRemoteConfig.getString("comunidade_versao");
    }

    public String getCommunityProfileAllowedToSee() {
        return firebaseRemoteConfig.getString("comunidade_ver");
    }

    public String getCommunityProfileAllowedToLike() {
        return firebaseRemoteConfig.getString("comunidade_curtir");
    }

    public String getCommunityProfileAllowedToComment() {
        return firebaseRemoteConfig.getString("comunidade_comentar");
    }

    public String getCommunityProfileAllowedToPost() {
        return firebaseRemoteConfig.getString("comunidade_postar");
    }

    public String getWeightAccomplishmentScreen() {
        return firebaseRemoteConfig.getString("tla_comemoracao_peso");
    }

    public boolean getAbAccomplishment() {
        return firebaseRemoteConfig.getBoolean("ab_comemoracao_tipo");
    }

    public String getAccomplishmentType() {
        return firebaseRemoteConfig.getString("comemoracao_tipo");
    }

    public long getDaysAccomplishmentRecommendation() {
        return firebaseRemoteConfig.getLong("comemoracao_carinhas_dias_intervalo");
    }

    /**
     * Completion is asynchronous, so callers learn of new values only through the RemoteUpdated
     * event, not from this method's return.
     */
    public void refreshRemoteConfig() {
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Order matters here. Activating first makes the fetched values visible to
                        // getString, so initRemoteConfig builds the snapshot from them. The event
                        // is posted only after the rebuild, so subscribers that call
                        // getRemoteConfig see the new snapshot.
                        firebaseRemoteConfig.activateFetched();
                        initRemoteConfig();

                        EventBus.getDefault().post(new RemoteUpdated());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // A failed fetch changes nothing: the active values and the snapshot stay as
                    // they were.
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                    }
                });
    }

    public String getChatUrl() {
        return firebaseRemoteConfig.getString("chat_url");
    }

    public String getSpecialistsUrl() {
        return firebaseRemoteConfig.getString("meet_our_specialists_url");
    }

    public boolean isChatEnabled() {
        return firebaseRemoteConfig.getBoolean("chat");
    }

    public boolean isTrialEnabled() {
        return firebaseRemoteConfig.getBoolean(KEY_IS_TRIAL_ENABLED);
    }

    public boolean isCouponEnabled() {
        return firebaseRemoteConfig.getBoolean(KEY_IS_COUPON_ENABLED);
    }

    public long getMeetingsFetchLimit() {
        return firebaseRemoteConfig.getLong(MEETINGS_FETCH_LIMIT);
    }

    /**
     * Builds a new RemoteConfig from the currently active values and replaces the static snapshot.
     */
    private void initRemoteConfig() {
        try {
            // The snapshot is assigned before it is filled. An exception partway through therefore
            // leaves a partly filled, non-null snapshot, which getRemoteConfig returns without
            // rebuilding.
            remoteConfig = new RemoteConfig();

            remoteConfig.setFacebookShareImageUrl(firebaseRemoteConfig.getString("facebook_share_url"));
            remoteConfig.setUrlChallenge(firebaseRemoteConfig.getString(SUMMER_CHALLENGE_URL));

            String ads = firebaseRemoteConfig.getString("ads");
            // The value is a comma-separated list; for example, "a, b" becomes {"a", "b"}.
            String[] enabledAds = splitToArray(ads);
            remoteConfig.setEnabledAds(enabledAds);

            // The maps come from the new object, are filled in place and are then set back. Each
            // fillRemoteConfigHashMap call maps one sale point to the list of flows stored under
            // one remote key.
            HashMap<String, String[]> salePointFlows = remoteConfig.getSalePointFlows();
            fillRemoteConfigHashMap(salePointFlows, "flow_diario_assine", GENERAL.DIARY_SUBSCRIBE);
            fillRemoteConfigHashMap(salePointFlows, "flow_comunidade_assine", GENERAL.COMMUNITY_SUBSCRIBE);
            fillRemoteConfigHashMap(salePointFlows, "flow_diario_carinhas", GENERAL.DIARY_HEALTHY_RECOMMENDATIONS);
            fillRemoteConfigHashMap(salePointFlows, "flow_diario_cardapio", GENERAL.DIARY_SEE_SUGGESTIONS);
            // This reads the same remote key as the line above, so both sale points get equal
            // lists of flows.
            fillRemoteConfigHashMap(salePointFlows, "flow_diario_cardapio", GENERAL.MENU_SUGGESTIONS);
            fillRemoteConfigHashMap(salePointFlows, "flow_diario_freetrial", GENERAL.DIARY_FREE_TRIAL_CARD);
            fillRemoteConfigHashMap(salePointFlows, "flow_onboard", GENERAL.ONBOARD_SUBSCRIBE);
            fillRemoteConfigHashMap(salePointFlows, "flow_reunioes", GENERAL.MEETINGS);
            // The map key here is a literal rather than a GENERAL constant, so a lookup must use
            // that exact string.
            fillRemoteConfigHashMap(salePointFlows, "flow_fitness", "fitness");
            fillRemoteConfigHashMap(salePointFlows, "flow_chat", GENERAL.MENU_CHAT);

            remoteConfig.setSalePointFlows(salePointFlows);

            HashMap<String, String[]> flows = remoteConfig.getFlows();
            // Each FLOW_n is both the remote key that is read and the map key that is stored.
            fillRemoteConfigHashMap(flows, FLOW_1, FLOW_1);
            fillRemoteConfigHashMap(flows, FLOW_2, FLOW_2);
            fillRemoteConfigHashMap(flows, FLOW_3, FLOW_3);
            fillRemoteConfigHashMap(flows, FLOW_4, FLOW_4);
            fillRemoteConfigHashMap(flows, FLOW_5, FLOW_5);
            fillRemoteConfigHashMap(flows, FLOW_6, FLOW_6);
            fillRemoteConfigHashMap(flows, FLOW_7, FLOW_7);
            fillRemoteConfigHashMap(flows, FLOW_8, FLOW_8);

            remoteConfig.setFlows(flows);
        } catch (Exception e) {
            logger.log(e);
        }
    }


    public String getFlowOnWebChatDrawer() {
        // This fallback is used only when the read throws. The flow getters below follow the same
        // pattern, each with its own fallback.
        String url = "appdroid-gaveta-chat-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_chat_gaveta_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return url;
    }

    public String getFlowOnWebChallengeDrawer() {
        // Shares its fallback with getFlowOnWebChatDrawer but reads a different key.
        String url = "appdroid-gaveta-chat-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_desafios_gaveta_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return url;
    }

    public String getFlowOnWebCommunityDrawer() {
        String url = "appdroid-gaveta-comunidade-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_comunidade_gaveta_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return url;
    }

    public String getFlowOnWebSuggestionsDrawer() {
        String url = "appdroid-gaveta-cardapio-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_cardapio_gaveta_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return url;
    }

    public String getFlowLimiteSalvarRef() {
        // Same fallback as getFlowOnWebSuggestionsDrawer.
        String url = "appdroid-gaveta-cardapio-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_limite_salvar_ref");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return url;
    }

    public String getFlowOnWebSubscribeDiary() {
        String url = "appdroid-diario-assine-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_assine_diario_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return url;
    }

    public String getFlowOnWebSuggestionsDiary() {
        String url = "appdroid-cardapio";
        try {
            url = firebaseRemoteConfig.getString("fluxo_cardapio_diario_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return url;
    }

    public String getFlowOnWebFacesDiary() {

        String url = "appdroid-diario-carinhas-freetrial";

        try {
            url = firebaseRemoteConfig.getString("fluxo_carinhas_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return url;
    }

    public String getFlowOnWebInapp() {
        String url = "appdroid-cache-default-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_inapp_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }

        return url;
    }

    public String getFlowOnWebOnboard() {
        String url = "appdroid-onapp-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_onboard_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }

        return url;
    }

    public String getFlowOnWebOnboardFreeUserLogin() {
        String url = "appdroid-onapp-inapp-vip4470";
        try {
            url = firebaseRemoteConfig.getString("fluxo_assine_onboarding_loginfree");
        } catch (Exception e) {
            Logger.logException(e);
        }

        return url;
    }

    public String getFlowOnWebFitness() {
        // getFlowOnWebFitness and getFlowOnWebMeetings both fall back to the
        // getFlowOnWebSubscribeDiary string.
        String url = "appdroid-diario-assine-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_fitness_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }

        return url;
    }

    public String getFlowOnWebMeetings() {
        String url = "appdroid-diario-assine-inapp-freetrial";
        try {
            url = firebaseRemoteConfig.getString("fluxo_reunioes_webview");
        } catch (Exception e) {
            Logger.logException(e);
        }

        return url;
    }

    public long getIdleHours() {
        return firebaseRemoteConfig.getLong("idle_hours");
    }

    public String getFitnessWebViewUrl() {
        return firebaseRemoteConfig.getString("url_fitness_webview");
    }

    public String getMeetingsWebViewUrl() {
        return firebaseRemoteConfig.getString("url_meetings_webview");
    }

    public String getMeetingsAccessRule(String meeting) {
        // The key is built from the argument: meeting "abc" reads "acesso_reuniao_abc", and a null
        // meeting reads "acesso_reuniao_null".
        return firebaseRemoteConfig.getString(String.format("acesso_reuniao_%s", meeting));
    }

    public RemoteConfig getRemoteConfig() {
        // Builds the snapshot lazily on the first call if no refresh has done so yet. If building
        // throws before the assignment, null is returned and the next call tries again.
        if (remoteConfig == null) {
            initRemoteConfig();
        }

        return remoteConfig;
    }

    public String getAbPaymentScreen() {
        return firebaseRemoteConfig.getString("ab_tela_pagamento");
    }

    public String getMagazinesUrl() {
        return firebaseRemoteConfig.getString("url_revista");
    }

    public String getGuideUrlDetox() {
        return firebaseRemoteConfig.getString("url_guias_e_conteudos_detoxnutri");
    }

    public String getHelpUrlDetox() {
        return firebaseRemoteConfig.getString("url_duvidas_e_ajuda_detoxnutri");
    }

    /**
     * Reads key, splits its value with splitToArray and stores the parts under remoteConfigKey,
     * replacing any earlier entry. For example, "flow2, flow5" under flow_reunioes stores
     * {"flow2", "flow5"} for GENERAL.MEETINGS.
     */
    private void fillRemoteConfigHashMap(HashMap<String, String[]> hashMap, String key, String remoteConfigKey) {
        String s = firebaseRemoteConfig.getString(key);
        String[] parts = splitToArray(s);
        hashMap.put(remoteConfigKey, parts);
    }

    @NonNull
    private static String[] splitToArray(String s) {
        // Trims the whole value, splits it on commas, then trims each part in place, so " a , b "
        // gives {"a", "b"}. A value with no comma gives a one-element array, and a null value
        // throws.
        s = s.trim();
        String[] parts = s.split(",");
        for (int i = 0, length = parts.length; i < length; i++) {
            String part = parts[i];
            parts[i] = part.trim();
        }
        return parts;
    }

    public String getFlowOnWebRemoveAds() {
        return firebaseRemoteConfig.getString("fluxo_remove_ads_webview");
    }

    public String getBottomNavVersion() {
        return firebaseRemoteConfig.getString("bottom_navigation_version");
    }

    public String getBottomNavVersionAB() {
        return firebaseRemoteConfig.getString("bottom_navigation_ab");
    }

    public String getCardapioFreeUnlockMeal() {
        return firebaseRemoteConfig.getString("cardapio_free_unlock_meal");
    }

    public String getMealNotificationTest() {
        return firebaseRemoteConfig.getString("meal_notification_test");
    }

    public String getExperimento1() {
        return firebaseRemoteConfig.getString("experimento1");
    }

    public String getDetoxCreateAccountUrl() {
        return firebaseRemoteConfig.getString("url_criar_conta_detoxnutri");
    }
}
