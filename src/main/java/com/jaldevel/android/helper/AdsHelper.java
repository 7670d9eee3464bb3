/*
 * Decides whether ads may be shown and builds the keyword string used for ad targeting. The
 * enabled ad identifiers are read from the remote config on the first shouldShow call that finds a
 * non-empty list, and are kept from then on. Premium users never get a true result from either
 * shouldShow overload. The static getKeywords starts from a fixed "device" entry, lays the
 * caller's extras over it, and flattens the result into text. The ad unit getters hand back fixed
 * ids held in GENERAL.
 */
package com.jaldevel.android.helper;

import android.app.Activity;

import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.data.config.RemoteConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdsHelper {
    private final Activity mActivity;
    private final boolean mIsPremium;
    private final RemoteConfig mConfig;
    private final HashMap<String, String> mKeywords;
    /**
     * Stays null until setEnabledAds finds a non-empty array in the config; once set it is not
     * reloaded.
     */
    private List<String> mEnabledAds;

    public AdsHelper(Activity activity, boolean isPremium, RemoteConfig config, HashMap<String, String> keywords) {
        mActivity = activity;
        mIsPremium = isPremium;
        mConfig = config;
        mKeywords = keywords;
    }

    public static String ACTION_ADD_FOOD = "alimento_voltar";
    public static String ACTION_ADD_EXERCISE = "exercicio_voltar";
    public static String ACTION_UPDATE_WEIGHT = "peso_voltar";
    public static String ACTION_LEAVE_APP = "sair";
    public static String ACTION_OPEN_DIARY = "abrir";

    /**
     * Writes each entry as key:value followed by a comma, so {device=app} becomes "device:app,".
     * An empty map gives "", and the order follows HashMap iteration, not insertion.
     */
    private static String mapToKeywords(Map<String, String> map) {
        String response = "";
        Iterator i = map.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry pair = (Map.Entry) i.next();
            response += pair.getKey() + ":" + pair.getValue() + ",";
        }

        return response;
    }


    /**
     * The caller's entries are put after "device", so an extras key "device" replaces "app"; null
     * params leave only the base entry.
     */
    private static Map<String, String> createBaseKeywordsMap(HashMap<String, String> params) {
        Map<String, String> map = new HashMap<>();
        map.put("device", "app");

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        return map;
    }

    /**
     * For example, null extras give "device:app,".
     */
    public static String getKeywords(HashMap<String, String> extras) {
        return mapToKeywords(createBaseKeywordsMap(extras));
    }

    private void setEnabledAds() {
        // Loads only while the list is still null. A null config, a null array or an empty array
        // leaves it null, so shouldShow returns false and the next call tries again.
        if (mEnabledAds == null && mConfig != null && mConfig.getEnabledAds() != null) {
            if (mConfig.getEnabledAds().length > 0) {

                // Arrays.asList gives a fixed-size list backed by the config's array.
                mEnabledAds = Arrays.asList(mConfig.getEnabledAds());
            }
        }
    }

    /**
     * True only when the list is loaded, contains this identifier and the user is not premium.
     */
    public boolean shouldShow(String identifier) {
        setEnabledAds();
        return mEnabledAds != null &&
                mEnabledAds.contains(identifier) &&
                !mIsPremium;
    }

    /**
     * Any non-empty enabled list is enough here, whatever identifiers it holds.
     */
    public boolean shouldShow() {
        setEnabledAds();
        return mEnabledAds != null && !mIsPremium;
    }

    /**
     * Meal codes 1 to 6 use the same numbering as DSHelper.getMealNameResourceId; any other code
     * gives null.
     */
    private String getMealName(int mealType) {
        String mealName = null;

        if (mealType == 1) mealName = "café da manhã";
        else if (mealType == 5) mealName = "jantar";
        else if (mealType == 3) mealName = "almoço";
        else if (mealType == 4) mealName = "lanche da tarde";
        else if (mealType == 2) mealName = "lanche da manhã";
        else if (mealType == 6) mealName = "lanche da noite";

        return mealName;
    }

    /**
     * Any position not matched below gives null.
     */
    private String getPositionTitle(String position) {
        String positionTitle = null;

        if (position == "diario_footer") positionTitle = "footer";
        else if (position == "diario_lanche_tarde") positionTitle = "lanche da tarde";
        else if (position == "diario_lanche_manha") positionTitle = "lanche da manhã";
        else if (position == "diario_jantar") positionTitle = "jantar";
        else if (position == "diario_almoco") positionTitle = "almoço";
        else if (position == "diario_cafe_manha") positionTitle = "café da manhã";
        else if (position == "diario_exercicio") positionTitle = "exercício";
        else if (position == "diario_lanche_noite") positionTitle = "lanche da noite";

        return positionTitle;
    }

    public String getAdUnitLeaderboardId() {
        return GENERAL.adunit_leader_board;
    }

    public String getAdUnitMediumId() {
        return GENERAL.adunit_medium;
    }

    public String getAdUnitFullId() {
        return GENERAL.adunit_full;
    }

    public String getAdUnitNativeId() {
        return GENERAL.adunit_native_2_1;
    }
}
