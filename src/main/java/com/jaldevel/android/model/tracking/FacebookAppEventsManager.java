package com.jaldevel.android.model.tracking;

import android.content.Context;
import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.util.ResourceUtils;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Responsible for managing all app events
 * FacebookAppEventsManager is responsible to activate / track app/process install (activate) , send events, purchases
 * Also we must set "facebook_app_id" string at strings resources from project
 */
public class FacebookAppEventsManager {

    /* Object Properties */
    private final Context mContext;

    /**
     * Constructor
     *
     * @param context - Context
     */
    public FacebookAppEventsManager(Context context) {
        // Kept for the object's lifetime. Every event name and parameter key is resolved through
        // it from string resources.
        this.mContext = context;
    }

    /**
     * Activates app (process install)
     *
     * @param context - Application Context
     */
    public static void activate(Context context) {
        // The app id comes from the facebook_app_id string resource, which must exist.
        AppEventsLogger.activateApp(context, context.getString(R.string.facebook_app_id));
    }

    /**
     * Get App Event Logger
     *
     * @return App Event Logger
     */
    private static AppEventsLogger getAppEventLogger(Context context) {
        // A new logger is created on every call; none is cached.
        return AppEventsLogger.newLogger(context);
    }

    /**
     * Sends data to Facebook
     *
     * @param event  - Facebook Event Name
     * @param params - Parameters
     */
    private static void sendData(Context context, String event, Bundle params) {
        // A null bundle means nothing is logged.
        if (params != null) {
            AppEventsLogger eventLogger = getAppEventLogger(context);
            eventLogger.logEvent(event, params);
        }
    }

    /**
     * Track open DS
     *
     * @param font      R.string font
     * @param isLogged  is user logged
     * @param flowLabel flow label
     */
    public void doOpenDSTracking(int font, boolean isLogged, int flowLabel) {
        Bundle param = new Bundle();
        // font is a string resource id, and its text is what gets sent.
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.open_ds_font_track_key), ResourceUtils.getStringFromResource(mContext, font));
        param.putBoolean(ResourceUtils.getStringFromResource(mContext, R.string.open_ds_login_track_key), isLogged);
        // A zero or negative flowLabel leaves the flow key out of the bundle.
        if (flowLabel > 0)
            param.putString(ResourceUtils.getStringFromResource(mContext, R.string.open_ds_fluxo_track_key), ResourceUtils.getStringFromResource(mContext, flowLabel));
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.open_ds_track_event), param);
    }

    /**
     * Track DS type inserted in diary
     *
     * @param typeRes     R.string type
     * @param meal        Name of meal
     * @param label       item name
     * @param points      points
     * @param recommended is recommended
     */
    public void doInsertInDiaryTracking(int typeRes, String meal, String label, int points, boolean recommended) {
        Bundle param = new Bundle();
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.insert_in_diary_type_track_key), ResourceUtils.getStringFromResource(mContext, typeRes));
        param.putInt(ResourceUtils.getStringFromResource(mContext, R.string.insert_in_diary_points_track_key), points);
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.insert_in_diary_name_track_key), label);
        // Exercise entries have no meal or health recommendation, so those two keys are added only
        // for other types.
        if (typeRes != R.string.generic_type_exercise_track_value) {
            param.putString(ResourceUtils.getStringFromResource(mContext, R.string.insert_in_diary_meal_track_key), meal);
            param.putBoolean(ResourceUtils.getStringFromResource(mContext, R.string.insert_in_diary_health_recomendation_track_key), recommended);
        }
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.insert_in_diary_track_event), param);
    }

    /**
     * Track FAQ access
     *
     * @param typeRes   Type R.string
     * @param labelRes  origin R.string
     */
    public void doFaqAccessTracking(int typeRes, int labelRes) {
        Bundle param = new Bundle();
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.faq_access_type_track_key), ResourceUtils.getStringFromResource(mContext, typeRes));
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.faq_access_origin_track_key), ResourceUtils.getStringFromResource(mContext, labelRes));
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.faq_access_track_event), param);
    }

    /**
     * Track Chat access
     *
     * @param typeRes R.string type
     */
    public void doChatAccessTracking(int typeRes) {
        Bundle param = new Bundle();
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.chat_access_type_track_key), ResourceUtils.getStringFromResource(mContext, typeRes));
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.chat_access_track_event), param);
    }

    /**
     * Track See Menu in DS
     *
     * @param originLabel R.string origin
     */
    public void doSeeMenuTracking(int originLabel) {
        Bundle param = new Bundle();
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.see_menu_origin_track_key), ResourceUtils.getStringFromResource(mContext, originLabel));
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.see_menu_track_event), param);
    }

    /**
     * Track flow subscribe access
     *
     * @param originLabel R.string origin
     */
    public void doFlowSubscribeAccessTracking(int originLabel) {
        Bundle param = new Bundle();
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.assign_flow_access_origin_track_key), ResourceUtils.getStringFromResource(mContext, originLabel));
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.assign_flow_access_track_event), param);
    }

    /**
     * Track DS subscribe
     *
     * @param amount     subscribe amount (BigDecimal)
     * @param planLabel 	 plan type
     */
    public void doDSSubscribeTracking(BigDecimal amount, String planLabel) {
        Bundle param = new Bundle();
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.ds_assign_plan_track_key), planLabel);
        // Purchases bypass sendData and always go through logPurchase in BRL, with the amount
        // passed unchanged.
        getAppEventLogger(mContext).logPurchase(amount, Currency.getInstance("BRL"), param);
    }

    /**
     * Track insert weighting
     *
     * @param eventRes    R.string event Name
     * @param type        type
     * @param currentW    current weight
     * @param insertedW    current inserted weight
     * @param weightLoses weight loses
     * @param isInGoal    if reached / passed goal
     */
    public void doInsertWeightingTracking(int eventRes, String type, double currentW, double insertedW, double weightLoses, boolean isInGoal) {
        Bundle param = new Bundle();
        // Weights are sent as doubles, while the goal-change tracking below sends floats.
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.insert_weight_type), type);
        param.putDouble(ResourceUtils.getStringFromResource(mContext, R.string.insert_weight_current_weight), currentW);
        param.putDouble(ResourceUtils.getStringFromResource(mContext, R.string.insert_weight_inserted_weight), insertedW);
        param.putDouble(ResourceUtils.getStringFromResource(mContext, R.string.insert_weight_kgs_loses), weightLoses);
        param.putBoolean(ResourceUtils.getStringFromResource(mContext, R.string.insert_weight_reached_goal), isInGoal);
        // The event name is a caller-chosen resource id, so one method serves several weighing
        // events with the same parameters.
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, eventRes), param);
    }

    /**
     * Track evolution graphic Share
     */
    public void doEvolutionShareTracking() {
        Bundle param = new Bundle();
        // The destination is always the Facebook value from resources.
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.evolution_share_destiny), ResourceUtils.getStringFromResource(mContext, R.string.evolution_share_destiny_facebook));
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.evolution_share_track_event), param);
    }

    /**
     * Track DS talk type
     *
     * @param planType plan type
     */
    public void doEvolutionNutritionalTalkTracking(String planType) {
        Bundle param = new Bundle();
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.evolution_nutritional_talk_plan), planType);
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.evolution_nutritional_talk_track_event), param);
    }

    /**
     * Track user change weight goal
     *
     * @param currentWeightGoal currentWeightGoal
     * @param newWeightGoal     newWeightGoal
     * @param lossedKG          amount of weight which will lost
     */
    public void doEvolutionConfigChangeWeightGoalTracking(float currentWeightGoal, float newWeightGoal, float lossedKG) {
        Bundle param = new Bundle();
        // These values go out as floats, without rounding.
        param.putFloat(ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_current_goal), currentWeightGoal);
        param.putFloat(ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_goal_selected), newWeightGoal);
        param.putFloat(ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_kgs_to_new_goal), lossedKG);
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_change_goal_weighting_tracking), param);
    }

    /**
     * Track user change weight day
     *
     * @param currentWeighingDay currentWeighingDay
     * @param newWeightingDay    newWeighingDay
     */
    public void doEvolutionConfigChangeWeightingDayTracking(String currentWeighingDay, String newWeightingDay) {
        Bundle param = new Bundle();
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_current_weighing_day), currentWeighingDay);
        param.putString(ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_selected_weighing_day), newWeightingDay);
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_change_weighting_day_tracking), param);
    }


    /**
     * Track user entering weight maintenance
     */
    public void doEvolutionoConfigMaintainanceTracking() {
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_change_enter_maintainance_tracking), new Bundle());
    }

    /**
     * Track user exiting weight maintenance
     *
     * @param kgsToGoal kgsToGoal
     */
    public void doEvolutionoConfigExitMaintainanceTracking(float kgsToGoal) {
        Bundle param = new Bundle();
        param.putFloat(ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_kgs_to_goal), kgsToGoal);
        sendData(mContext, ResourceUtils.getStringFromResource(mContext, R.string.evolution_config_change_exit_maintainance_tracking), param);
    }

}
