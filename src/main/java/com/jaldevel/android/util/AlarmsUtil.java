/*
 * Schedules daily repeating AlarmManager broadcasts for meal reminders and water reminders. Static
 * tables that all instances share tie each meal key to a list position, a default time and a
 * notification string. The constructor or first use fills them through initializeArrays. setAlarm
 * reads a meal's stored time from DataService, moves it to tomorrow if it has already passed, and
 * registers a broadcast to MealAlarmBroadcastReceiver. That broadcast's extras, the active flag
 * and a message formatted with the user's suggested meal points, are fixed at scheduling time.
 * Water alarms use three fixed times and their own request codes, so they never collide with meal
 * alarms.
 */
package com.jaldevel.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.model.DataService;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.MealTypeEnum;
import com.jaldevel.android.model.SuggestionMealsPoints;
import com.jaldevel.android.network.receiver.MealAlarmBroadcastReceiver;
import com.jaldevel.android.network.receiver.WaterAlarmBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmsUtil {
    /**
     * Extra key under which the water notification id is sent. The ids 6, 7 and 8 are also the
     * PendingIntent request codes, which keeps them apart from meal request codes 0 to 5.
     */
    public static final String WATER_ALARM_NOTIFICATION_KEY = "water_alarm_key";
    public static final int ELEVEN_WATER_ALARM_NOTIFICATION_ID = 6;
    public static final int FIFTEEN_WATER_ALARM_NOTIFICATION_ID = 7;
    public static final int NINETEEN_WATER_ALARM_NOTIFICATION_ID = 8;
    /**
     * Static, so every AlarmsUtil instance and getMealNotificationMessages share the same tables.
     */
    private static final HashMap<String,String> defaultMealTimes = new HashMap<String,String>();
    private static final HashMap<String, Integer> mealNotificationMessages = new HashMap<String, Integer>();
    /**
     * List order is the meal index: position i pairs with dataService.getAlarm(i), with
     * mealType.getIndex() and with the meal's PendingIntent request code.
     */
    private static final List<String> keys = new ArrayList<String>();
    private AlarmManager alarmMgr;
    private final DataService dataService;
    private final Context context;


    /**
     * Appends to keys without clearing it, so it may only run while the tables are empty. Each
     * caller checks a size first.
     */
    private static void initializeArrays(){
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

        mealNotificationMessages.put(keys.get(0), R.string.notification_breakfast);
        mealNotificationMessages.put(keys.get(1), R.string.notification_morning_snack);
        mealNotificationMessages.put(keys.get(2), R.string.notification_lunch);
        mealNotificationMessages.put(keys.get(3), R.string.notification_afternoon_snack);
        mealNotificationMessages.put(keys.get(4), R.string.notification_dinner);
        mealNotificationMessages.put(keys.get(5), R.string.notification_night_snack);
    }

    /**
     * Fills the tables on first use and returns the shared map itself, not a copy.
     */
    public static HashMap<String, Integer> getMealNotificationMessages() {
        if (mealNotificationMessages.size() == 0){
            initializeArrays();
        }

        return mealNotificationMessages;
    }

    /**
     * Stores the default times through DataService, then schedules each of the six meals by
     * looking up the meal type with ids 1 to 6 (x + 1).
     */
    public void setDefaulAlarmsTime(){

        dataService.saveDefaulAlarmsTime();

        for(int x=0;x < keys.size();x++){
            setAlarm(MealTypeEnum.getMealTypeById(x+1));
        }
    }

    public AlarmsUtil(Context context, DataService dataService){
        this.alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.dataService = dataService;
        this.context = context;
        if (keys.size() == 0){
            initializeArrays();
        }
    }

    /**
     * The flag is persisted before scheduling or cancelling. Cancelling works by rebuilding the
     * PendingIntent with the same receiver and request code.
     */
    public void setWaterAlarm(boolean active){
        this.dataService.saveWaterAlarmState(active);
        if (active){
            Calendar elevenTimeCal = DateUtils.parseTimeToCalendar("11:00");
            Calendar fifteentimeCal = DateUtils.parseTimeToCalendar("15:00");
            Calendar nineteenTimeCal = DateUtils.parseTimeToCalendar("19:00");
            Calendar now = Calendar.getInstance();
            // Each time already passed today moves to tomorrow. At 16:30, for example, the 11:00
            // and 15:00 alarms start tomorrow and the 19:00 alarm still fires today.
            if (elevenTimeCal.before(now)) elevenTimeCal.add(Calendar.DATE, 1);
            if (fifteentimeCal.before(now)) fifteentimeCal.add(Calendar.DATE, 1);
            if (nineteenTimeCal.before(now)) nineteenTimeCal.add(Calendar.DATE, 1);
            this.alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, elevenTimeCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, ELEVEN_WATER_ALARM_NOTIFICATION_ID));
            this.alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, fifteentimeCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, FIFTEEN_WATER_ALARM_NOTIFICATION_ID));
            this.alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nineteenTimeCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, NINETEEN_WATER_ALARM_NOTIFICATION_ID));
        }else{
            this.alarmMgr.cancel(createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, ELEVEN_WATER_ALARM_NOTIFICATION_ID));
            this.alarmMgr.cancel(createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, FIFTEEN_WATER_ALARM_NOTIFICATION_ID));
            this.alarmMgr.cancel(createBroadcastWaterAlarmPendingIntent(WATER_ALARM_NOTIFICATION_KEY, NINETEEN_WATER_ALARM_NOTIFICATION_ID));
        }

    }

    public void setAlarm(MealType mealType) {
        if (keys.size() == 0){
            initializeArrays();
        }
        // An empty stored time means no alarm is scheduled for this meal.
        String timeString = dataService.getAlarm(mealType.getIndex());

        if (!timeString.isEmpty()) {

            Calendar now = Calendar.getInstance();

            Calendar calendar = DateUtils.parseTimeToCalendar(timeString);

            // If it is a past hour
            if (calendar.before(now)) {
                // A stored "08:00" read at 09:15 first fires tomorrow at 08:00. Without this step
                // the trigger time would lie in the past, and AlarmManager fires such alarms right
                // away.
                calendar.add(Calendar.DATE, 1);
            }

            // The request code is the meal's key index, and FLAG_CANCEL_CURRENT replaces any
            // earlier PendingIntent, so a new time for the same meal replaces the old alarm.
            this.alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getPendingIntent(keys.get(mealType.getIndex())));
        }

    }

    /**
     * The notification id doubles as the request code, so the three water alarms exist side by
     * side and each can be cancelled on its own.
     */
    private PendingIntent createBroadcastWaterAlarmPendingIntent(String notificationKey, int notificationId) {
        Intent intent = new Intent(this.context, WaterAlarmBroadcastReceiver.class);
        intent.putExtra(notificationKey, notificationId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * The active flag and the message are captured now, when the alarm is scheduled. A later
     * change to either only reaches the receiver after setAlarm runs again.
     */
    private PendingIntent getPendingIntent(String value) {

        Intent intent = new Intent(this.context, MealAlarmBroadcastReceiver.class);
        intent.putExtra("meal_preference_key",value);
        intent.putExtra("meal_alarm_is_active", this.dataService.isAlarmActive(value));
        intent.putExtra("meal_message",getMessageByMealKey(value));
        return PendingIntent.getBroadcast(this.context, keys.indexOf(value) , intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
    /**
     * Fills the two placeholders of the loaded string with the user's rounded lower and upper
     * point bounds. Breakfast has its own bounds, both snacks share the snack bounds, and lunch
     * and dinner share theirs. Index 5 has no case here, so its string is returned as loaded.
     */
    private String getMessageByMealKey(String key){
        String message = context.getString(mealNotificationMessages.get(key));
        int mealIndex = keys.indexOf(key);
        SuggestionMealsPoints suggestionMealsPoints = DSApplication
                .getProfile()
                .getUser()
                .getSuggestionMealsPoints();

        switch(mealIndex){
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
        return message;
    }

    /**
     * Cancels only the six meal alarms. Water alarms are cancelled through setWaterAlarm(false).
     */
    public void clearAlarms() {
        for (String key : keys) {
            this.alarmMgr.cancel(getPendingIntent(key));
        }
    }

    /**
     * Reschedules every meal type except exercise. The water alarm state is saved again with its
     * current value.
     */
    public void setAllAlarms(){
        List<MealType> mealTypes = MealTypeEnum.getAllMealTypesExceptsExercise();
        for (int i = 0; i < mealTypes.size(); i++) {
            this.setAlarm(mealTypes.get(i));
        }

        this.dataService.saveWaterAlarmState(this.dataService.isWaterAlarmActive());
    }
}
