package com.jaldevel.android.network.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.NotificationHelper;

/**
 * Fires for the daily meal alarms scheduled by SettingsInteractorImpl and AlarmsUtil. The alarm
 * intent carries the meal key ("meal_preference_key"), whether that meal's reminder was on when it
 * was scheduled ("meal_alarm_is_active") and the text to show ("meal_message"). An active reminder
 * becomes a notification that opens the diary; one notification per meal, replaced each day.
 */
public class MealAlarmBroadcastReceiver extends BroadcastReceiver {

    public static final String MEAL_PREFERENCE_KEY = "meal_preference_key";
    public static final String MEAL_ALARM_IS_ACTIVE = "meal_alarm_is_active";
    public static final String MEAL_MESSAGE = "meal_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String mealKey = intent.getStringExtra(MEAL_PREFERENCE_KEY);
        if (mealKey == null || !intent.getBooleanExtra(MEAL_ALARM_IS_ACTIVE, false)) {
            return;
        }

        int notificationId = mealKey.hashCode();
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(MEAL_PREFERENCE_KEY, mealKey);
        i.putExtra("key_menu_to_open", 0);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pi = TaskStackBuilder.create(context)
                .addParentStack(MainActivity.class)
                .addNextIntent(i)
                .getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = context.getString(R.string.app_name);
        String message = intent.getStringExtra(MEAL_MESSAGE);
        NotificationHelper.Companion.notify(context, notificationId, pi, title, message, "NOTIFICATION_GROUP");
    }
}
