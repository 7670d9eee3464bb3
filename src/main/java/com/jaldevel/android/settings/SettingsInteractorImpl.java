/*
 * Schedules and cancels the app's daily repeating reminders through AlarmManager: six meal alarms,
 * three water alarms at 11:00, 15:00 and 19:00, and a 21:00 suggestions alarm. It also passes
 * settings reads and writes on to the repository and SettingsIntentService. The class is its own
 * BroadcastReceiver. registerListeners stores a callback and registers for the settings-success
 * action, so the result of getSettings comes back through onReceive to that callback. Meal alarms
 * are tied to a meal key, and the key's position in keys serves as both the PendingIntent request
 * code and the message variant selector.
 */
package com.jaldevel.android.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.GCMIntentService;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.SuggestionMealsPoints;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.meetings.MeetingsServiceImpl;
import com.jaldevel.android.network.receiver.MealAlarmBroadcastReceiver;
import com.jaldevel.android.network.receiver.WaterAlarmBroadcastReceiver;
import com.jaldevel.android.suggestions.SuggestionsReceiver;
import com.jaldevel.android.util.DateUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SettingsInteractorImpl extends BroadcastReceiver{

    private static final HashMap<String, String> defaultMealTimes = new HashMap<>();
    private static final HashMap<String,Integer> mealNotificationMessages = new HashMap<>();
    private static final HashMap<String,Integer> mealNotificationMessagesLowCarb = new HashMap<>();
    /**
     * Fixed order of meal keys. A key's position is the request code in getPendingIntent and the
     * case number in getMessageByMealKey, so reordering this list changes both.
     */
    private static final List<String> keys = new ArrayList<>();
    /**
     * Mutable static shared by every instance. Within this class only setAlarmBoot writes it,
     * setting it to false.
     */
    public static Boolean BOOT_APP_NOTIFICATION_ACTIVATE = true;


    public static final String WATER_ALARM_NOTIFICATION_KEY = "water_alarm_key";
    /**
     * Used as PendingIntent request codes. The three water alarms share one receiver class, so
     * distinct codes keep them from matching and replacing one another.
     */
    public static final int ELEVEN_WATER_ALARM_NOTIFICATION_ID = 6;
    public static final int FIFTEEN_WATER_ALARM_NOTIFICATION_ID = 7;
    public static final int NINETEEN_WATER_ALARM_NOTIFICATION_ID = 8;

    public static final String SUGGESTIONS_ALARM_NOTIFICATION_KEY = "suggestions_alarm_key";
    public static final int SUGGESTIONS_ALARM_NOTIFICATION_ID = 9;

    private Context context;
    private Repository repository;
    private RemoteConfigHelper remoteConfigHelper;
    private InteractorCallbacks callbacks;
    private LocalBroadcastManager localBroadcastManager;
    private AlarmManager alarmMgr ;

    public SettingsInteractorImpl(Context context) {
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        this.repository = Injector.provideRepository(context);
        this.context = context;
        this.remoteConfigHelper = Injector.provideRemoteConfigHelper();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }


    static {
        // Insertion order fixes the indexes: 0 breakfast, 1 morning_snack, 2 lunch, 3
        // afternoon_snack, 4 dinner, 5 night_snack.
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

        // String resource ids for the default messages. getMessageByMealKey starts from these and
        // may swap in a plan-specific variant.
        mealNotificationMessages.put(keys.get(0), R.string.notification_breakfast);
        mealNotificationMessages.put(keys.get(1), R.string.notification_morning_snack);
        mealNotificationMessages.put(keys.get(2), R.string.notification_lunch);
        mealNotificationMessages.put(keys.get(3), R.string.notification_afternoon_snack);
        mealNotificationMessages.put(keys.get(4), R.string.notification_dinner);
        mealNotificationMessages.put(keys.get(5), R.string.notification_night_snack);

    }

    /**
     * The work runs in SettingsIntentService, not on the caller's thread.
     */
    public void restore() {
        SettingsIntentService.startRestore(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after unregisterListeners has cleared the callback are dropped.
        if (callbacks == null) {
            return;
        }
        // The payload is the Settings object that SettingsServiceImpl.getSettings puts under
        // EXTRA_PARCELABLE.
        if (intent.getAction().equals("com.jaldevel.android.intent.ACTION_SETTINGS_GET_SETTINGS_SUCCESS")) {
            Settings settings = (Settings) intent.getParcelableExtra("EXTRA_PARCELABLE");
            callbacks.onSettings(settings);
        }
    }


    /**
     * Logs the choice, saves the enabled flag, then schedules or cancels the alarm. Free users get
     * a cancel even when enabled is true, but the saved flag still records true.
     */
    public void setSuggestionsAlarms(boolean enabled) {
        if (!enabled) {
            FirebaseAnalyticsHelper.logAlertSuggestionNot(context);
        } else {
            FirebaseAnalyticsHelper.logAlertSuggestionEnable(context);
        }
        repository.saveSuggestionAlarmState(enabled);
        if (enabled) {
            if (!DSApplication.getProfile().getUser().isFree()) {
                Calendar hour21 = DateUtils.parseTimeToCalendar("21:00");
                // If 21:00 has already passed today, the first trigger moves to tomorrow. At 22:30
                // it first fires at 21:00 the next day, then every 24 hours.
                if (hour21.before(Calendar.getInstance())) {
                    hour21.add(Calendar.DAY_OF_MONTH, 1);
                }
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP ,hour21.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                        createBroadcastSuggestionAlarmPendingIntent(SUGGESTIONS_ALARM_NOTIFICATION_KEY
                                , SUGGESTIONS_ALARM_NOTIFICATION_ID));
            } else {
                alarmMgr.cancel(createBroadcastSuggestionAlarmPendingIntent(SUGGESTIONS_ALARM_NOTIFICATION_KEY
                        , SUGGESTIONS_ALARM_NOTIFICATION_ID));
            }
        } else {
            alarmMgr.cancel(createBroadcastSuggestionAlarmPendingIntent(SUGGESTIONS_ALARM_NOTIFICATION_KEY
                    , SUGGESTIONS_ALARM_NOTIFICATION_ID));
        }
    }

    /**
     * The notification id is both the request code and an extra stored under the given key.
     * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent that has the same intent and request
     * code before creating this one.
     */
    private PendingIntent createBroadcastSuggestionAlarmPendingIntent(String notification_key, int notification_id) {
        Intent mIntent = new Intent(context, SuggestionsReceiver.class);
        mIntent.putExtra(notification_key, notification_id);
        return PendingIntent.getBroadcast(context, notification_id, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Stores the default times first, because setAlarm reads each time back from the repository.
     * It then schedules meal type ids 1 through keys.size(), which is 1 to 6.
     */
    public void setDefaultAlarmsTime() {
        repository.saveDefaultAlarmsTime();

        for (int i = 1; i <= keys.size(); i++) {
            setAlarm(MealTypeEnum.getMealTypeById(i));
        }
    }

    /**
     * The state is saved before scheduling. On disable, all three alarms are cancelled through the
     * same intent and request code used to create them.
     */
    public void setWaterAlarm(boolean enabled){
        repository.saveWaterAlarmState(enabled);
        if(enabled){
            Calendar elevenAlarmTime = DateUtils.parseTimeToCalendar("11:00");
            Calendar fifteenAlarmTime = DateUtils.parseTimeToCalendar("15:00");
            Calendar nineteenAlarmTime = DateUtils.parseTimeToCalendar("19:00");
            Calendar now = Calendar.getInstance();
            // Each time rolls forward on its own. At 16:00 the 11:00 and 15:00 alarms start
            // tomorrow, while the 19:00 alarm still fires today.
            if (elevenAlarmTime.before(now)) {
                elevenAlarmTime.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (fifteenAlarmTime.before(now)) {
                fifteenAlarmTime.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (nineteenAlarmTime.before(now)) {
                nineteenAlarmTime.add(Calendar.DAY_OF_MONTH, 1);
            }
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP ,elevenAlarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, ELEVEN_WATER_ALARM_NOTIFICATION_ID));
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP ,fifteenAlarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, FIFTEEN_WATER_ALARM_NOTIFICATION_ID));
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP ,nineteenAlarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, NINETEEN_WATER_ALARM_NOTIFICATION_ID));
        }else{
            alarmMgr.cancel(createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, ELEVEN_WATER_ALARM_NOTIFICATION_ID));
            alarmMgr.cancel(createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, FIFTEEN_WATER_ALARM_NOTIFICATION_ID));
            alarmMgr.cancel(createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, NINETEEN_WATER_ALARM_NOTIFICATION_ID));

        }
    }

    /**
     * Reads the stored "HH:mm" time for this meal's index. An empty string means no alarm is
     * wanted, so nothing is cancelled or set. The index must fall within 0 to 5 because it indexes
     * keys.
     */
    public void setAlarm(MealType mealType) {
        String alarm = repository.getAlarm(mealType.getIndex());
        if (!alarm.isEmpty()) {
            Calendar now = Calendar.getInstance();
            Calendar alarmTime = DateUtils.parseTimeToCalendar(alarm);
            if (alarmTime.before(now)) {
                alarmTime.add(Calendar.DAY_OF_MONTH, 1);
            }

            // Cancelling first means rescheduling a meal replaces its alarm rather than adding a
            // second one.
            alarmMgr.cancel(getPendingIntent(keys.get(mealType.getIndex())));
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP ,alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    getPendingIntent(keys.get(mealType.getIndex())));

        }
    }
    private PendingIntent createBroadcastWaterAlarmPendingIntent(String notification_key, int notification_id){
        Intent mIntent = new Intent(context, WaterAlarmBroadcastReceiver.class);
        mIntent.putExtra(notification_key, notification_id);
        return PendingIntent.getBroadcast(context, notification_id, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The extras are fixed when the PendingIntent is built. The active flag and the message
     * therefore reflect the moment of scheduling, and later plan or language changes take effect
     * only after setAlarm runs again.
     */
    private PendingIntent getPendingIntent(String mealPreferenceKey) {
        Intent mIntent = new Intent(context, MealAlarmBroadcastReceiver.class);
        mIntent.putExtra("meal_preference_key", mealPreferenceKey);
        mIntent.putExtra("meal_alarm_is_active", repository.isAlarmActive(mealPreferenceKey));
        mIntent.putExtra("meal_message", getMessageByMealKey(mealPreferenceKey));
        // The request code is the key's position (0 to 5), so each meal owns exactly one
        // PendingIntent.
        return PendingIntent.getBroadcast(context, keys.indexOf(mealPreferenceKey), mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

    }

    /**
     * Picks a message in priority order: low-carb, then detox, then non-premium, and otherwise the
     * default text filled with point bounds. With a null profile the default text is returned
     * unformatted. night_snack (index 5) has no case in any switch, so it keeps the default text.
     */
    private String getMessageByMealKey(String mealPreferenceKey) {
        // The key must be present in mealNotificationMessages, because a missing entry would unbox
        // null.
        String message = context.getString(mealNotificationMessages.get(mealPreferenceKey));
        User user = null;

        if(DSApplication.getProfile() == null){
            user = null;
        }else {
            user = DSApplication.getProfile().getUser();
        }
        int meal = keys.indexOf(mealPreferenceKey);
        if((user != null) && (user.isLowCarb())){
            switch (meal) {
                case 0:
                    message = context.getString(R.string.notification_breakfast_carb);
                    break;
                case 1:
                    message = context.getString(R.string.notification_morning_snack_carb);
                    break;
                case 2:
                    message = context.getString(R.string.notification_lunch_carb);
                    break;
                case 3:
                    message = context.getString(R.string.notification_afternoon_snack_carb);
                    break;
                case 4:
                    message = context.getString(R.string.notification_dinner_carb);
                    break;
            }
        }else if((user != null) && (user.isDetox())){
            switch (meal) {
                case 0:
                    message = context.getString(R.string.notification_breakfast_detox);
                    break;
                case 1:
                    message = context.getString(R.string.notification_morning_snack_detox);
                    break;
                case 2:
                    message = context.getString(R.string.notification_lunch_detox);
                    break;
                case 3:
                    message = context.getString(R.string.notification_afternoon_snack_detox);
                    break;
                case 4:
                    message = context.getString(R.string.notification_dinner_detox);
                    break;
            }
        } else if((user != null) && (!user.isPremium())) {
            switch (meal) {
                case 0:
                    message = context.getString(R.string.notification_breakfast_free);
                    break;
                case 1:
                    message = context.getString(R.string.notification_morning_snack_free);
                    break;
                case 2:
                    message = context.getString(R.string.notification_lunch_free);
                    break;
                case 3:
                    message = context.getString(R.string.notification_afternoon_snack_free);
                    break;
                case 4:
                    message = context.getString(R.string.notification_dinner_free);
                    break;
            }
        }else if(user != null){
            // Fills the default text's two placeholders with rounded bounds. For breakfast bounds
            // of 3.4 and 6.6, the values inserted are 3 and 7.
            message = context.getString(mealNotificationMessages.get(mealPreferenceKey));
            // Lunch and dinner share the lunch/dinner bounds, and both snacks share the snack
            // bounds.
            SuggestionMealsPoints suggestionMealsPoints = DSApplication.getProfile().getUser().getSuggestionMealsPoints();
            switch (meal){
                case 0:
                    message = String.format(message,
                            Math.round(suggestionMealsPoints.getBreakfastLowerBound()),
                            Math.round(suggestionMealsPoints.getBreakfastUpperBound()));
                    break;
                case 1:
                    message = String.format(message,
                            Math.round(suggestionMealsPoints.getSnackLowerBound()),
                            Math.round(suggestionMealsPoints.getSnackUpperBound()));
                    break;
                case 2:
                    message = String.format(message,
                            Math.round(suggestionMealsPoints.getLunchDinnerLowerBound()),
                            Math.round(suggestionMealsPoints.getLunchDinnerUpperBound()));
                    break;
                case 3:
                    message = String.format(message,
                            Math.round(suggestionMealsPoints.getSnackLowerBound()),
                            Math.round(suggestionMealsPoints.getSnackUpperBound()));
                    break;
                case 4:
                    message = String.format(message,
                            Math.round(suggestionMealsPoints.getLunchDinnerLowerBound()),
                            Math.round(suggestionMealsPoints.getLunchDinnerUpperBound()));
                    break;
            }
        }

        return message;
    }

    public void setAlarmBoot(){
        BOOT_APP_NOTIFICATION_ACTIVATE = false;
    }

    /**
     * Cancels the six meal alarms and the meeting notifications. The water and suggestions alarms
     * are not touched here.
     */
    public void clearAlarms() {
        for (String key : keys) {
            alarmMgr.cancel(getPendingIntent(key));
        }
        new MeetingsServiceImpl(context).cancelAllNotifications();
    }

    /**
     * Rebuilds the meal alarm for every meal type except exercise. The water and suggestion states
     * are written back with their current values but are not rescheduled here. The meeting
     * notifications and reminders are then reactivated.
     */
    public void setAllAlarms() {
        List<MealType> mealTypes = MealTypeEnum.getAllMealTypesExceptsExercise();

        for (int i = 0; i < mealTypes.size(); i++) {
            setAlarm(mealTypes.get(i));
        }
        repository.saveWaterAlarmState(repository.isWaterAlarmActive());
        repository.saveSuggestionAlarmState(repository.isSuggestionAlarmActive());

        new MeetingsServiceImpl(context).reactivateNotifications();
        new MeetingsServiceImpl(context).reactivateMeetingReminders();
    }


    /**
     * A locally saved choice wins. A null or empty value falls back to remote config.
     */
    public String getMainScreen() {
        String mainScreen = this.repository.getMainScreen();
        if ((mainScreen != null) && (!mainScreen.isEmpty())) {
            return mainScreen;
        }

        mainScreen = this.remoteConfigHelper.getMainScreen();
        return mainScreen;
    }

    /**
     * Saves the preference and rebuilds the meal alarms so their messages are read from resources
     * again. It then queues a persisted one-off GCM task that carries the language under
     * EXTRA_TEXT. setUpdateCurrent(true) with a fixed tag means a newer change replaces a
     * still-pending one.
     */
    public void changeLanguage(String language) {
        this.repository.putLanguagePref(language);
        Bundle taskExtra = new Bundle();
        taskExtra.putString(Intent.EXTRA_TEXT, language);
        OneoffTask languageTask = new OneoffTask.Builder()
                .setExtras(taskExtra)
                .setExecutionWindow(0L, 1L)
                .setPersisted(true)
                .setService(GCMIntentService.class)
                .setRequiredNetwork(0)
                .setUpdateCurrent(true)
                .setTag("com.jaldevel.android.intent.ACTION_SETTINGS_POST_LANGUAGE")
                .build();

        setAllAlarms();
        GcmNetworkManager.getInstance(context).schedule(languageTask);
    }

    /**
     * The callback is stored before registering, so a broadcast that arrives right after
     * registration finds it set.
     */
    public void registerListeners(InteractorCallbacks callback) {
        this.callbacks = callback;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldevel.android.intent.ACTION_SETTINGS_GET_SETTINGS_SUCCESS");

        this.localBroadcastManager.registerReceiver(this, filter);
    }

    public void unregisterListeners() {
        this.callbacks = null;
        this.localBroadcastManager.unregisterReceiver(this);
    }

    /**
     * Asynchronous: the result comes back only through onReceive, so registerListeners must be
     * called first.
     */
    public void getSettings() {
        SettingsIntentService.startGetEnabledNotifications(context);
    }

    public void eraseData() {
        this.repository.eraseData();
    }

    /**
     * Null or empty values are ignored, which keeps getMainScreen's remote-config fallback in
     * force.
     */
    public void saveMainScreen(String mainScreen) {
        if ((mainScreen == null) || (mainScreen.isEmpty())) {
            return;
        }
        this.repository.putMainScreen(mainScreen);
    }

    public void disableCommentNotifications() {
        this.repository.saveCommentNotificationSetting(false);
    }

    public void enableCommentNotifications() {
        this.repository.saveCommentNotificationSetting(true);
    }

    public void enableLikeNotifications() {
        this.repository.saveLikeNotificationSetting(true);
    }

    public void disableLikeNotifications() {
        this.repository.saveLikeNotificationSetting(false);
    }

    public void toggleNotification(int optinCode, boolean optinEnabled) {
        SettingsIntentService.startToggleNotification(context, optinCode, optinEnabled);
    }

    /**
     * Implemented by SettingsPresenter to receive the Settings built by the service.
     */
    interface InteractorCallbacks {
        void onSettings(Settings settings);

    }
}
