/*
 * Turns push payloads into system notifications. A RemoteMessage either carries a "data" entry
 * holding a JSON string, which is parsed and handled by the JSONObject overload, or a notification
 * title and body with action and value in its data map. Both paths get an Intent from
 * ExternalIntentHelper and drop the message if it returns null. The private notify chooses how to
 * wrap that Intent in a PendingIntent from the action and value. The static overloads build the
 * notification in getDefaultBuilder and post it through NotificationManager under the id they are
 * given.
 */
package com.jaldevel.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.jaldevel.android.R;
import com.jaldevel.android.suggestions.Injector;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifier {

    private static final String KEY_MESSAGE = "mensagem";
    private static final String KEY_TITLE = "titulo";
    private static final String KEY_VALUE = "valor";
    private static final String KEY_ACTION = "acao";
    private static final String ACTION_MEETINGS = "reuniao";
    private static final String ACTION_VIEW = "view";
    private static final String VALUE_VIEW_SUGGESTIONS = "cardapio";
    private static final String VALUE_VIEW_INVITE = "convidar";

    /**
     * Used as milliseconds: the LED stays on 1000 ms and off 1000 ms, and the device vibrates for
     * 1000 ms.
     */
    public static final int LIGHTS_CONFIGURATION = 1000;
    public static final int VIBRATE_CONFIGURATION = 1000;
    private static final String NOTIFICATION_GROUP = "NOTIFICATION_GROUP";

    private final ExternalIntentHelper externalIntentHelper;

    /**
     * The helper is fetched from Injector once, at construction, and reused for every payload this
     * instance handles.
     */
    public Notifier() {
        externalIntentHelper = Injector.provideExternalIntentHelper();
    }

    public void notify(final Context context, JSONObject data) {
        String message;
        String action;
        String value;
        String title;

        try {
            // getString throws when a key is missing, so a payload without the message, action or
            // value key is dropped without notifying; only the title is optional.
            message = data.getString(KEY_MESSAGE);
            action = data.getString(KEY_ACTION);
            value = data.getString(KEY_VALUE);
            title = data.optString(KEY_TITLE, context.getString(R.string.app_name));
        } catch (JSONException e) {
            return;
        }

        Intent intent = externalIntentHelper.createIntent(data, context);
        if (intent != null) {
            notify(context, title, message, action, value, intent);
        }
    }

    /**
     * Payloads with a "data" entry never read the notification block; its title and body are
     * ignored in that case.
     */
    public void notify(final Context context, final RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("data")) {
            try {
                String dataString = data.get("data");
                JSONObject jsonObject = new JSONObject(dataString);
                notify(context, jsonObject);
            } catch (JSONException e) {
                // Malformed JSON in the "data" entry is printed and the message is dropped.
                e.printStackTrace();
            }
        } else {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            String message = notification.getBody();
            String title = notification.getTitle();
            // Either value may be null here; null matches none of the action or value constants,
            // so the message falls through to the plain activity PendingIntent.
            String action = data.get(KEY_ACTION);
            String value = data.get(KEY_VALUE);

            // An absent or empty title falls back to the app name, as the JSON path does through
            // optString.
            if (title == null || title.isEmpty()) {
                title = context.getString(R.string.app_name);
            }

            Intent intent = externalIntentHelper.createIntent(remoteMessage, context);

            if (intent != null) {
                notify(context, title, message, action, value, intent);
            }
        }
    }

    /**
     * Builds with the shared defaults and posts; reusing a uniqueId replaces the notification
     * already shown under that id.
     */
    public static void notify(final Context context, final int uniqueId, final PendingIntent pendingIntent,
                              final String title, final String messageBody, String notificationGroup) {
        NotificationCompat.Builder notification = getDefaultBuilder(context, pendingIntent, title, messageBody, notificationGroup);
        notify(context, uniqueId, notification.build());
    }

    public static void notify(final Context context, final int uniqueId, Notification notification) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(uniqueId, notification);
    }

    /**
     * Adds two action buttons, in order, to the default notification; each button's PendingIntent
     * runs on its own, apart from the tap action in defaultPendingIntent.
     */
    public static void notify(final Context context, final PendingIntent defaultPendingIntent,
                              final String title, final String messageBody, final int button1Icon, final String button1Text,
                              final PendingIntent button1PendingIntent, final int button2Icon,
                              final String button2Text, final PendingIntent button2PendingIntent,
                              final int uniqueId, String notificationGroup) {

        NotificationCompat.Builder notificationBuilder = getDefaultBuilder(context, defaultPendingIntent,
                title, messageBody, notificationGroup);

        notificationBuilder.addAction(button1Icon, button1Text, button1PendingIntent)
                .addAction(button2Icon, button2Text, button2PendingIntent);

        notify(context, uniqueId, notificationBuilder.build());
    }

    /**
     * Worked cases: action "view" with VALUE_VIEW_INVITE or VALUE_VIEW_SUGGESTIONS opens the
     * Intent with its parent back stack; ACTION_MEETINGS sends it as a broadcast; any other pair,
     * including "view" with another value, starts it as an activity. Each call posts under a new
     * random id, so a new message is added next to earlier ones instead of replacing them.
     */
    private void notify(Context context, String title, String message, String action, String value, Intent intent) {
        if (intent != null) {
            if (ACTION_VIEW.equals(action)) {
                if (VALUE_VIEW_INVITE.equals(value)) {
                    PendingIntent pendingIntent = getInvitePendingIntent(context, intent);
                    Notifier.notify(context, new Random().nextInt(), pendingIntent, title, message, NOTIFICATION_GROUP);
                    return;
                } else if (VALUE_VIEW_SUGGESTIONS.equals(value)) {
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context)
                            .addNextIntentWithParentStack(intent);
                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notifier.notify(context, new Random().nextInt(), pendingIntent, title, message, NOTIFICATION_GROUP);
                    return;
                }
            }
            if (ACTION_MEETINGS.equals(action)) {
                PendingIntent pendingIntent = getBroadcastPendingIntent(context, intent);
                Notifier.notify(context, new Random().nextInt(), pendingIntent, title, message, NOTIFICATION_GROUP);
            } else {
                PendingIntent pendingIntent = getPendingIntent(context, intent);
                Notifier.notify(context, new Random().nextInt(), pendingIntent, title, message, NOTIFICATION_GROUP);
            }
        }
    }

    private PendingIntent getInvitePendingIntent(Context context, Intent intent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(intent);
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT cancels any existing PendingIntent for an equal
     * Intent and creates a fresh one carrying this Intent's extras.
     */
    private PendingIntent getPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent getBroadcastPendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Every notification gets the same icon, colour, default notification sound, blue light and
     * vibration. The vibrate pattern {0, 1000} starts at once and runs for 1000 ms. BigTextStyle
     * lets a long message expand in full. Tapping the notification fires the given PendingIntent
     * and then dismisses the notification.
     */
    private static NotificationCompat.Builder getDefaultBuilder(final Context context, final PendingIntent pendingIntent,
                                                                final String title, final String messageBody, String notificationGroup) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        notification.setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_notification_ds)
                .setColor(context.getResources().getColor(R.color.blue))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(Color.BLUE, LIGHTS_CONFIGURATION, LIGHTS_CONFIGURATION)
                .setVibrate(new long[]{0, VIBRATE_CONFIGURATION})
                .setContentTitle(title)
                .setContentText(messageBody)
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(messageBody))
                .setGroup(notificationGroup)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        return notification;


    }
}
