/*
 * Turns the suggestions alarm broadcast into a notification that opens MainActivity on the
 * suggestions menu, with the extras that mark it as coming from a notification.
 */
package com.jaldevel.android.suggestions;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.NotificationHelper;

public class SuggestionsReceiver extends BroadcastReceiver {

    /**
     * With FLAG_UPDATE_CURRENT, later notifications reuse this PendingIntent and replace its
     * extras.
     */
    public static final int SUGGESTION_REQUEST_CODE = 7814;

    @Override
    public void onReceive(Context context, Intent intent) {
        int alarmKey = intent.getIntExtra("suggestions_alarm_key", -1);
        // Only key 9 is handled; a missing extra reads as -1 and is ignored like any other key.
        if (alarmKey == 9) {
            Intent i = new Intent(context, MainActivity.class);
            i.putExtra("suggestions_alarm_key", alarmKey);
            i.putExtra("EXTRA_DATE_NOTIFICATION", true);
            i.putExtra("key_menu_to_open", MainActivity.SUGGESTIONS_FROM_NOTIFICATION);

            String message = context.getString(R.string.suggestion_notification);
            String title = context.getString(R.string.app_name);

            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Adds MainActivity's parent stack so that Back from the opened screen follows the
            // app's hierarchy.
            PendingIntent pi = TaskStackBuilder.create(context)
                .addParentStack(MainActivity.class)
                .addNextIntent(i)
                .getPendingIntent(SUGGESTION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT,
                    i.getExtras());

            // The alarm key is used as the notification id, so a repeated alarm replaces its own
            // notification.
            NotificationHelper.Companion.notify(context, alarmKey, pi, title, message, "NOTIFICATION_GROUP");
        }
    }
}
