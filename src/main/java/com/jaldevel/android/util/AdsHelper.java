/*
 * Builds MoPub ad keyword strings and decides whether ads may be shown. Every setKeywords overload
 * starts from createBaseKeywordsMap (device:app plus any server keywords), adds entries for the
 * screen, such as url, acao, refeicao, alimento, exercicio or posicao, flattens the map with
 * mapToKeywords and sets the result on an interstitial or banner. Meal and position values are
 * first turned into ad names through string resources. shouldShow reads the enabled-ads list from
 * the remote config once, caches it, and combines it with the premium flag.
 */
package com.jaldevel.android.util;

import android.app.Activity;

import com.jaldevel.android.R;
import com.jaldevel.android.model.Exercise;
import com.jaldevel.android.model.Food;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.config.RemoteConfig;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsHelper {

    /**
     * These action values are written as the "acao" keyword and are also the entries that
     * shouldShow(String) looks for in the remote enabled-ads list.
     */
    public static String ACTION_OPEN_DIARY = "abrir";
    public static String ACTION_LEAVE_APP = "sair";
    public static String ACTION_UPDATE_WEIGHT = "peso_voltar";
    public static String ACTION_ADD_FOOD = "alimento_voltar";
    public static String ACTION_ADD_EXERCISE = "exercicio_voltar";

    private final Activity mActivity;
    private final boolean mIsPremium;
    /**
     * Filled lazily by setEnabledAds. While it is null, both shouldShow overloads return false.
     */
    private  List<String> mEnabledAds;
    /**
     * Server keywords copied into every keyword map. A null map leaves only the device entry.
     */
    private final HashMap<String, String> mKeywords;
    private final RemoteConfig mConfig;

    public AdsHelper(Activity activity, boolean isPremium, RemoteConfig config, HashMap<String, String> serverKeywords) {
        mActivity = activity;
        mIsPremium = isPremium;
        mConfig = config;

        mKeywords = serverKeywords;
    }

    /**
     * Interstitial keywords for an exercise screen: the base entries plus url, action and the
     * exercise name.
     */
    public void setKeywords(MoPubInterstitial moPubInterstitial, String url, String actionName, Exercise exercise) {
        Map<String, String> map = createBaseKeywordsMap();
        map.put("url", url);
        map.put("acao", actionName);
        map.put("exercicio", exercise.getName());

        String keywords = mapToKeywords(map);

        moPubInterstitial.setKeywords(keywords);
    }

    public void setKeywords(MoPubInterstitial moPubInterstitial, String url, String actionName) {
        Map<String, String> map = createBaseKeywordsMap();
        map.put("url", url);
        map.put("acao", actionName);

        String keywords = mapToKeywords(map);

        moPubInterstitial.setKeywords(keywords);
    }

    public void setKeywords(MoPubInterstitial moPubInterstitial, String actionName) {
        Map<String, String> map = createBaseKeywordsMap();
        map.put("acao", actionName);

        String keywords = mapToKeywords(map);

        moPubInterstitial.setKeywords(keywords);
    }

    /**
     * Fixed context for the weight-update interstitial: the url comes from the evolution-screen
     * resource and the action is ACTION_UPDATE_WEIGHT.
     */
    public void setKeywords(MoPubInterstitial moPubInterstitial) {
        Map<String, String> map = createBaseKeywordsMap();
        map.put("url", mActivity.getString(R.string.track_value_screen_evolution));
        map.put("acao", AdsHelper.ACTION_UPDATE_WEIGHT);

        String keywords = mapToKeywords(map);

        moPubInterstitial.setKeywords(keywords);
    }

    /**
     * The meal name is looked up from the food's meal type id. An id outside the six known types
     * gives null, which string concatenation writes as "refeicao:null".
     */
    public void setKeywords(MoPubInterstitial moPubInterstitial, String url, String actionName, Food food) {
        Map<String, String> map = createBaseKeywordsMap();
        String mealName = getMealName(food.getMealTypeInt());

        map.put("url", url);
        map.put("acao", actionName);
        map.put("refeicao", mealName);
        map.put("alimento", food.getName());

        String keywords = mapToKeywords(map);

        moPubInterstitial.setKeywords(keywords);
    }

    /**
     * Of all these methods, only this one also calls loadAd. With the setKeywords overloads, the
     * caller must load the ad itself.
     */
    public void setupAndLoadAdView(MoPubView adView, String origin) {
        Map<String, String> map = createBaseKeywordsMap();
        map.put("url", origin);

        String keywords = mapToKeywords(map);

        adView.setKeywords(keywords);
        adView.loadAd();
    }

    public void setKeywords(MoPubView moPubView, String url) {
        Map<String, String> map = createBaseKeywordsMap();
        map.put("url", url);

        String keywords = mapToKeywords(map);

        moPubView.setKeywords(keywords);
    }

    /**
     * posicao is matched against the position resources and replaced by its title. A value that
     * matches none ends up as "posicao:null".
     */
    public void setKeywords(MoPubView moPubView, String url, String posicao) {
        Map<String, String> map = createBaseKeywordsMap();
        String positionTitle = getPositionTitle(posicao);

        map.put("url", url);
        map.put("posicao", positionTitle);

        String keywords = mapToKeywords(map);

        moPubView.setKeywords(keywords);
    }

    /**
     * Same meal-name lookup as for a food, but keyed by mealType.getId().
     */
    public void setKeywords(MoPubView moPubView, String url, MealType mealType) {
        Map<String, String> map = createBaseKeywordsMap();
        String mealName = getMealName(mealType.getId());

        map.put("url", url);
        map.put("refeicao", mealName);

        String keywords = mapToKeywords(map);

        moPubView.setKeywords(keywords);
    }

    public void setKeywords(MoPubView moPubView, String url, Exercise exercise) {
        Map<String, String> map = createBaseKeywordsMap();

        map.put("url", url);
        map.put("exercicio", exercise.getName());

        String keywords = mapToKeywords(map);

        moPubView.setKeywords(keywords);
    }

    public void setKeywords(MoPubView moPubView, String url, Food food) {
        Map<String, String> map = createBaseKeywordsMap();
        String mealName = getMealName(food.getMealTypeInt());

        map.put("url", url);
        map.put("refeicao", mealName);
        map.put("alimento", food.getName());

        String keywords = mapToKeywords(map);

        moPubView.setKeywords(keywords);
    }

    /**
     * Unlike the other meal overloads, mealName is stored as given and is not passed through
     * getMealName.
     */
    public void setKeywords(MoPubView moPubView, String url, String posicao, String mealName) {
        Map<String, String> map = createBaseKeywordsMap();
        String positionTitle = getPositionTitle(posicao);

        map.put("url", url);
        map.put("posicao", positionTitle);
        map.put("refeicao", mealName);

        String keywords = mapToKeywords(map);

        moPubView.setKeywords(keywords);
    }

    /**
     * device:app is put first and the server keywords are copied over it, so a server key "device"
     * replaces that value. Callers add their own keys afterwards, so a caller's url or acao
     * overrides a server entry with the same key.
     */
    private Map<String, String> createBaseKeywordsMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("device", "app");

        // Map to store server configurated keywords
        if (mKeywords != null) {
            for (Map.Entry<String, String> entry : mKeywords.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        return map;
    }

    /**
     * Each entry becomes key:value followed by a comma, so the string ends with a trailing comma,
     * and an empty map gives "". Order follows HashMap iteration, not insertion: {device=app,
     * url=home} may give "device:app,url:home," or "url:home,device:app,".
     */
    private String mapToKeywords(Map<String, String> map) {
        String keywords = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            keywords += entry.getKey() + ":" + entry.getValue() + ",";
        }

        return keywords;
    }

    /**
     * Tests the position against each position resource in turn and returns the title resource
     * paired with the first match. If nothing matches, it returns null, and a null position also
     * falls through because equals(null) is false.
     */
    private String getPositionTitle(String position) {
        return (mActivity.getString(R.string.ads_position_footer).equals(position))
                ? mActivity.getString(R.string.ads_position_footer_title)
                : (mActivity.getString(R.string.ads_position_afternoon_snack).equals(position))
                ? mActivity.getString(R.string.ads_position_afternoon_snack_title)
                : (mActivity.getString(R.string.ads_position_morning_snack).equals(position))
                ? mActivity.getString(R.string.ads_position_morning_snack_title)
                : (mActivity.getString(R.string.ads_position_dinner).equals(position))
                ? mActivity.getString(R.string.ads_position_dinner_title)
                : (mActivity.getString(R.string.ads_position_lunch).equals(position))
                ? mActivity.getString(R.string.ads_position_lunch_title)
                : (mActivity.getString(R.string.ads_position_breakfast).equals(position))
                ? mActivity.getString(R.string.ads_position_breakfast_title)
                : (mActivity.getString(R.string.ads_position_exercise).equals(position))
                ? mActivity.getString(R.string.ads_position_exercise_title)
                : (mActivity.getString(R.string.ads_position_night_snack).equals(position))
                ? mActivity.getString(R.string.ads_position_night_snack_title)
                : null;
    }

    /**
     * Maps each of the six MealType id constants to its ad meal-name resource. Any other id
     * returns null.
     */
    private String getMealName(int mealTypeId) {
        return (mealTypeId == MealType.BREAKFAST_ID)
                ? mActivity.getString(R.string.ads_meal_name_breakfast)
                : (mealTypeId == MealType.DINNER_ID)
                ? mActivity.getString(R.string.ads_meal_name_dinner)
                : (mealTypeId == MealType.LUNCH_ID)
                ? mActivity.getString(R.string.ads_meal_name_lunch)
                : (mealTypeId == MealType.AFTERNOON_SNACK_ID)
                ? mActivity.getString(R.string.ads_meal_name_afternoon_snack)
                : (mealTypeId == MealType.MORNING_SNACK_ID)
                ? mActivity.getString(R.string.ads_meal_name_morning_snack)
                : (mealTypeId == MealType.NIGHT_SNACK_ID)
                ? mActivity.getString(R.string.ads_meal_name_night_snack)
                : null;
    }

    /**
     * All three conditions must hold, so a premium user never gets true whatever the remote list
     * says.
     */
    public boolean shouldShow(String actionName) {
        setEnabledAds();
        return mEnabledAds != null
                && mEnabledAds.contains(actionName)
                && !mIsPremium;
    }

    /**
     * True whenever a non-empty enabled list has been loaded and the user is not premium, whatever
     * the action.
     */
    public boolean shouldShow() {
        setEnabledAds();
        return mEnabledAds != null && !mIsPremium;
    }

    /**
     * The list is cached on the first non-empty config, and later config changes are not picked
     * up. If the config is null or its array is null or empty, the field stays null and the check
     * runs again on the next call.
     */
    private void setEnabledAds() {
        if (mEnabledAds == null && (mConfig != null && mConfig.getEnabledAds() != null && mConfig.getEnabledAds().length > 0)) {
            this.mEnabledAds = Arrays.asList(mConfig.getEnabledAds());
        }
    }

    /**
     * Ad unit ids are read from string resources, not from the remote config.
     */
    public String getAdUnitLeaderboardId() {
        return mActivity.getString(R.string.adunit_leader_board);
    }

    public String getAdUnitMediumId() {
        return mActivity.getString(R.string.adunit_medium);
    }

    public String getAdUnitFullId() {
        return mActivity.getString(R.string.adunit_full);
    }
}
