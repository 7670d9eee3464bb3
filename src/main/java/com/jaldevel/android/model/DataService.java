/*
 * Persists session data and meal-alarm settings. Token, profile, plan and remote config go through
 * SharedPreferencesHelper, and all but the plan are also pushed into DSApplication's static state.
 * Meal alarms live in a separate private preferences file keyed by the six meal names in keys:
 * "<meal>_time_config" holds an "HH:MM" string and "<meal>_active" a boolean, and the water switch
 * has its own key. MealType.getIndex() is used as a position in keys, so it has to stay within 0
 * to 5 and follow the same order.
 */
package com.jaldevel.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.model.payment.Plan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataService {

    private final SharedPreferencesHelper sharedPreferencesHelper;
    private static final String ALARMS_PREFERENCES = "com.jaldevel.android.ALARM_PREFERENCES";
    private SharedPreferences alarmPreferences;

    /**
     * Order matters: index 0 is breakfast through 5 night_snack, and defaultMealTimes,
     * getAlarm(int) and every MealType lookup rely on it.
     */
    private static final List<String> keys = new ArrayList<>();
    private static final HashMap<String, String> defaultMealTimes = new HashMap<>();

    static{
        keys.add("breakfast");
        keys.add("morning_snack");
        keys.add("lunch");
        keys.add("afternoon_snack");
        keys.add("dinner");
        keys.add("night_snack");

        defaultMealTimes.put(keys.get(0), "08:00");
        defaultMealTimes.put(keys.get(1), "10:00");
        defaultMealTimes.put(keys.get(2), "12:00");
        defaultMealTimes.put(keys.get(3), "16:00");
        defaultMealTimes.put(keys.get(4), "20:00");
        defaultMealTimes.put(keys.get(5), "22:00");

    }

    /**
     * Leaves alarmPreferences unset, so the alarm methods need an instance built with the Context
     * constructor.
     */
    public DataService(SharedPreferencesHelper sharedPreferencesHelper) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    public DataService(Context context) {
        this.sharedPreferencesHelper = new SharedPreferencesHelper(context);
        // Alarm settings use their own file, so they stay separate from the keys
        // SharedPreferencesHelper manages.
        this.alarmPreferences = context.getSharedPreferences(ALARMS_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void saveToken(Auth auth) {
        this.sharedPreferencesHelper.putToken(auth.getAccessToken());
        this.sharedPreferencesHelper.putTokenExpirationDate(auth.getExpiricy());

        DSApplication.setToken(auth.getAccessToken());
    }

    public void saveProfile(Profile profile) {
        this.sharedPreferencesHelper.putProfile(profile);
        this.sharedPreferencesHelper.putAdsKeywords(profile.getAdsProfile());

        DSApplication.setProfile(profile);
    }

    public void savePlan(Plan plan) {
        this.sharedPreferencesHelper.putSubscriptionPlan(plan);
    }

    public void saveAppConfig(RemoteConfig appConfig) {
        this.sharedPreferencesHelper.putRemoteConfig(appConfig);
        DSApplication.setRemoteConfig(appConfig);
    }

    public boolean isWaterAlarmActive(){
        // Reads true when the key was never written, so the water alarm counts as on until
        // saveWaterAlarmState stores false.
        return alarmPreferences.getBoolean(getWaterAlarmKey(), true);
    }

    public boolean shouldSetDefaulAlarms() {
        // Checks only breakfast's time key; saveDefaulAlarmsTime writes all six times, so its
        // presence stands for defaults having been saved.
        return !this.alarmPreferences.contains(getAlarmTimeKey(keys.get(0)));
    }

    public boolean isAlarmActive(MealType mealType){
        // An unset key reads as active, whereas saveDefaulAlarmsTime stores false for the main
        // meals.
        return alarmPreferences.getBoolean(getActiveKey(keys.get(mealType.getIndex())), true);
    }

    public String getFormattedTimeByMealType(MealType mealType) {
        // Falls back to the built-in default: lunch (index 2) gives "12:00" if no time was saved,
        // while getNotificationTimeStringByMealType returns null in that case.
        return alarmPreferences.getString(getAlarmTimeKey(keys.get(mealType.getIndex())), defaultMealTimes.get(keys.get(mealType.getIndex())));
    }

    public String getNotificationTimeStringByMealType(MealType mealType) {
        return alarmPreferences.getString(getAlarmTimeKey(mealType), null);
    }

    public void saveAlarmTimeByMealType(int hours, int minutes, MealType mealType) {
        SharedPreferences.Editor editor = this.alarmPreferences.edit();
        // Example: hours 7 and minutes 5 for breakfast store "07:05" under breakfast_time_config;
        // commit writes synchronously.
        editor.putString(getAlarmTimeKey(mealType), getFormattedTime(hours, minutes));
        editor.commit();
    }

    public void saveAlarmActiveByMealType(boolean isActive, MealType mealType) {
        SharedPreferences.Editor editor = this.alarmPreferences.edit();
        editor.putBoolean(getActiveKey(mealType), isActive);
        editor.commit();
    }

    /**
     * The tag is the raw meal name, so "lunch" reads lunch_active, the same key
     * getActiveKey(MealType) builds for lunch.
     */
    public boolean isAlarmActive(String tag){
        return alarmPreferences.getBoolean(getActiveKey(tag), true);
    }

    public String getActiveKey(String tag){
        return String.format("%s_active", tag);
    }

    public String getWaterAlarmKey() {
        return "water_notifications";
    }

    public String getAlarmTimeKey(MealType mealType) {
        return String.format("%s_time_config", keys.get(mealType.getIndex()));
    }

    public String getAlarmTimeKey(String tag) { return String.format("%s_time_config", tag); }

    public String getFormattedTime(int hour, int minute) {
        // Pads each part to two digits but does no range check: 9 and 5 give "09:05", and 25 and
        // 70 give "25:70".
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * key is a position in keys (0 is breakfast, 5 is night_snack), and keys.get throws outside 0
     * to 5. Returns "" when no time is stored.
     */
    public String getAlarm(int key) {
        String key1 = getAlarmTimeKey(keys.get(key));
        String hour = alarmPreferences.getString(key1, "");
        return hour;
    }

    public String getAlarm(MealType mealType) {
        String key1 = getAlarmTimeKey(mealType);
        String hour = alarmPreferences.getString(key1, "");
        return hour;
    }

    public String getActiveKey(MealType mealType){
        return String.format("%s_active", keys.get(mealType.getIndex()));
    }


    public void saveWaterAlarmState(boolean isNotificationActive) {
        SharedPreferences.Editor editor = alarmPreferences.edit();
        editor.putBoolean(getWaterAlarmKey(), isNotificationActive);

        // apply writes asynchronously, unlike the commit used by the other alarm setters.
        editor.apply();
    }

    public void saveDefaulAlarmsTime() {
        SharedPreferences.Editor editor = this.alarmPreferences.edit();

        // defaultMealTimes has one entry per key, so this loop covers all six meals.
        for (int i = 0; i < defaultMealTimes.size(); i++) {
            editor.putString(getAlarmTimeKey(keys.get(i)), defaultMealTimes.get(keys.get(i)));
            // Each commit writes every value put on this editor so far.
            editor.commit();
        }

        // Only the snack alarms start enabled
        for (int i = 0; i < keys.size(); i++) {
            if(keys.get(i).equals("morning_snack") || keys.get(i).equals("afternoon_snack"))
                editor.putBoolean(getActiveKey(keys.get(i)), true);
            else
                editor.putBoolean(getActiveKey(keys.get(i)), false);
            editor.commit();

        }
    }

    public SharedPreferencesHelper getSharedPreferencesHelper() {
        return sharedPreferencesHelper;
    }
}
