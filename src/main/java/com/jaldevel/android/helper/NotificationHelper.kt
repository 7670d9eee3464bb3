/*
 * Builds and posts app notifications through a NotificationManager kept in the companion.
 * getDefaultBuilder sets the shared icon, auto-cancel, lights, sound and vibration, stores the
 * manager, and on Android O and later registers the channel. The two content overloads start from
 * that builder, add text, group and optional action buttons, then pass the built Notification to
 * the basic notify, which posts it unless the device is idle. The manager is assigned only inside
 * getDefaultBuilder, so calling the basic notify before any builder exists skips posting through
 * the safe call.
 */
package com.jaldevel.android.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.jaldevel.android.R
import com.jaldevel.android.util.CommonsUtils
import com.jaldevel.android.util.FlavorContants

class NotificationHelper {
    companion object {

        /**
         * Reassigned on every getDefaultBuilder call and read by the basic notify, so it stays
         * null until a builder has been made.
         */
        private var notificationManager: NotificationManager? = null
        /**
         * Used as both the on and off durations in milliseconds, so the LED blinks one second on
         * and one second off.
         */
        val LIGHTS_CONFIGURATION = 1000
        /**
         * Builds the pattern {0, 1000}: no initial delay, then 1000 ms of vibration.
         */
        val VIBRATE_CONFIGURATION = 1000

        fun notify(context: Context, id: Int, notification: Notification) {
            // When CommonsUtils.isIdle reports idle, the notification is returned without being
            // posted or stored, so it is lost.
            if (CommonsUtils.isIdle(context)) {
                return
            }

            assert(notificationManager != null)
            notificationManager?.notify(id, notification)
        }

        /**
         * A text-only notification. BigTextStyle shows the full message when expanded, and reusing
         * an id replaces the earlier notification with that id.
         */
        fun notify(context: Context, id: Int, pendingIntent: PendingIntent, title: String, message: String, group: String) {
            val notificationBuilder = getDefaultBuilder(context)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setGroup(group)
                    .setContentText(message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))

            val notification = notificationBuilder.build()
            notify(context, id, notification)
        }

        /**
         * Like the text overload, but adds two action buttons in argument order, so button1
         * appears before button2.
         */
        fun notify(context: Context,
                   clickPendingIntent: PendingIntent,
                   title: String,
                   message: String,
                   button1IconResouce: Int, button1Title: String, button1PendingIntent: PendingIntent,
                   button2IconResouce: Int, button2Title: String, button2PendingIntent: PendingIntent,
                   id: Int,
                   group: String) {

            val notificationBuilder = getDefaultBuilder(context)
                    .setContentIntent(clickPendingIntent)
                    .setContentTitle(title)
                    .setGroup(group)
                    .setContentText(message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .addAction(button1IconResouce, button1Title, button1PendingIntent)
                    .addAction(button2IconResouce, button2Title, button2PendingIntent)

            val notification = notificationBuilder.build()

            NotificationHelper.notify(context, id, notification)
        }

        /**
         * Returns a new builder and, as a side effect, refreshes the shared manager. On O and
         * later, a notification whose channel has not been created is not shown, so this call must
         * come before posting.
         */
        fun getDefaultBuilder(context: Context): NotificationCompat.Builder {
            //Auto cancel, Sound and LED
            val notificationBuilder = NotificationCompat.Builder(context, FlavorContants.NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_notification_ds)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, LIGHTS_CONFIGURATION, LIGHTS_CONFIGURATION)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(longArrayOf(0, VIBRATE_CONFIGURATION.toLong()))

            notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26. Below that, the builder's lights, sound and
            // vibration apply directly; from API 26 the channel's settings govern instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(FlavorContants.NOTIFICATION_CHANNEL_ID, FlavorContants.APP_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                // Configure the notification channel.
                notificationChannel.enableLights(false)
                notificationChannel.enableVibration(true)
                notificationChannel.vibrationPattern = longArrayOf(0, VIBRATE_CONFIGURATION.toLong())
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null)
                assert(notificationManager != null)
                notificationBuilder.setChannelId(FlavorContants.NOTIFICATION_CHANNEL_ID)
                // Creating a channel again with the same id keeps its existing sound, vibration
                // and importance; only the name can change.
                notificationManager?.createNotificationChannel(notificationChannel)
            }

            return notificationBuilder
        }

        /**
         * Gets its own manager locally, so cancelling works even if getDefaultBuilder was never
         * called.
         */
        fun cancelNotification(context: Context, id: Int) {
            val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(id)
        }
    }
}
