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
 * Fires for the three daily water alarms (11h, 15h, 19h) scheduled by SettingsInteractorImpl and
 * AlarmsUtil; they are only scheduled while the water reminder is on. The alarm intent carries its
 * notification id (6, 7 or 8) under "water_alarm_key"; the reminder opens the diary, where water
 * is recorded.
 */
public class WaterAlarmBroadcastReceiver extends BroadcastReceiver {

    public static final String WATER_ALARM_KEY = "water_alarm_key";

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra(WATER_ALARM_KEY, -1);
        if (notificationId == -1) {
            return;
        }

        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(WATER_ALARM_KEY, notificationId);
        i.putExtra("key_menu_to_open", 0);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pi = TaskStackBuilder.create(context)
                .addParentStack(MainActivity.class)
                .addNextIntent(i)
                .getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = context.getString(R.string.app_name);
        String message = context.getString(R.string.notification_water);
        NotificationHelper.Companion.notify(context, notificationId, pi, title, message, "NOTIFICATION_GROUP");
    }
}
