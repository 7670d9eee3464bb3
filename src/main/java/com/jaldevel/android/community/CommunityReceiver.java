/*
 * Drives the post-sharing notification. Posting broadcasts show an ongoing progress notification.
 * A failure replaces it with one offering cancel and resend actions that broadcast back to this
 * receiver: cancel hands the extras to the community interactor, and resend restarts
 * CommunityIntentService with them. Success removes the notification. All of these states use
 * notification id 7, so each one replaces the previous one on screen.
 */
package com.jaldevel.android.community;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.NotificationHelper;

public class CommunityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including one from a null action, is logged instead of propagating out of
        // the receiver.
        try {
            String intentAction = intent.getAction();
            // Exact actions are tested before the prefix branch. Each of them also begins with
            // ACTION_COMMUNITY_POST_, so reordering would send them to handlePosting.
            if (intentAction.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_FAIL")) {
                handlePostFail(context, intent);

            } else if (intentAction.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_CANCEL")) {
                Bundle extras = intent.getExtras();
                Injector.provideCommunityInteractor(context).cancelPost(extras);
                cancelNotification(context, intent);

            } else if (intentAction.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_RESTART")) {
                CommunityIntentService.startPost(context, intent.getExtras());
                cancelNotification(context, intent);

            } else if (intentAction.equals("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_SUCCESS")) {
                NotificationHelper.Companion.cancelNotification(context, 7);

            } else if (intentAction.startsWith("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_")) {
                handlePosting(context, intent);
            }

        } catch (Exception e) {
            Injector.provideLogger().log(e);
        }
    }

    private void handlePosting(final Context context, final Intent intent) {
        final Bundle bundle = intent.getExtras();

        // Without extras there is nothing to forward to MainActivity, so no notification is shown.
        if (bundle == null) {
            return;
        }

        // The id travels with the extras so a later cancel broadcast can remove this notification.
        bundle.putInt("NOTIFICATION_ID", 7);

        Intent startBrowser = new Intent(context, MainActivity.class);
        startBrowser.putExtras(bundle);
        // Tapping opens MainActivity with the post extras and a menu key value of 3.
        startBrowser.putExtra("key_menu_to_open", 3);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras with the latest post's.
        int uniqueCode = 0;
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, uniqueCode, startBrowser,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // The progress bar is indeterminate, and auto-cancel is off, so tapping does not dismiss
        // the notification.
        final android.app.Notification notification =
                NotificationHelper.Companion.getDefaultBuilder(context)
                        .setProgress(0, 0, true)
                        .setAutoCancel(false)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(context.getString(R.string.sharing_your_post))
                        .build();


        NotificationHelper.Companion.notify(context, 7, notification);
    }

    /**
     * Only positive ids are cancelled; a missing extra reads as -1 and is ignored.
     */
    private void cancelNotification(Context context, Intent intent) {
        int notificationid =
                intent.getIntExtra("NOTIFICATION_ID", -1);
        if (notificationid > 0) {
            NotificationHelper.Companion.cancelNotification(context, notificationid);
        }
    }

    private void handlePostFail(Context context, Intent intent) {
        String textContent = intent.getStringExtra(Intent.EXTRA_TEXT);
        String postId = intent.getStringExtra("EXTRA_POST_ID");
        String postUri = intent.getStringExtra("EXTRA_URI");

        // The resend extras carry only text, URI, id and the notification id; this is all
        // CommunityIntentService.startPost receives.
        Bundle bundle = new Bundle();
        bundle.putInt("NOTIFICATION_ID", 7);
        bundle.putString(Intent.EXTRA_TEXT, textContent);
        bundle.putString("EXTRA_URI", postUri);
        bundle.putString("EXTRA_POST_ID", postId);


        // The cancel extras also carry EXTRA_CANCELED_ACTION, built from the action prefix plus
        // the post id.
        Bundle cancelBundle = new Bundle();
        cancelBundle.putInt("NOTIFICATION_ID", 7);
        cancelBundle.putString(Intent.EXTRA_TEXT, textContent);
        cancelBundle.putString("EXTRA_URI", postUri);
        cancelBundle.putString("EXTRA_POST_ID", postId);
        cancelBundle.putString("EXTRA_CANCELED_ACTION",
                "com.jaldevel.android.intent.ACTION_COMMUNITY_POST_" + postId);

        Intent restartIntent = new Intent(context, CommunityReceiver.class);
        restartIntent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_RESTART");
        restartIntent.putExtras(bundle);
        // Both pending broadcasts use request code 0 but differ by action, so they stay separate.
        // FLAG_CANCEL_CURRENT drops any older one, so the extras belong to this post.
        PendingIntent resultPendingIntent =
                PendingIntent.getBroadcast(context, 0, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent deletePostIntent = new Intent(context, CommunityReceiver.class);
        deletePostIntent.setAction("com.jaldevel.android.intent.ACTION_COMMUNITY_POST_CANCEL");
        deletePostIntent.putExtras(cancelBundle);
        PendingIntent discardPendingIntent =
                PendingIntent.getBroadcast(context, 0, deletePostIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Swiping the notification away fires the same cancel broadcast as the Cancel button.
        NotificationCompat.Builder builder =
                NotificationHelper.Companion.getDefaultBuilder(context)
                        .setContentTitle(context.getString(R.string.fail_sharing))
                        .setDeleteIntent(discardPendingIntent)
                        .setAutoCancel(false)
                        .addAction(R.drawable.ic_visibility_off_black_24dp,
                                context.getString(R.string.cancel), discardPendingIntent)
                        .addAction(R.drawable.icon_notification_menu, context.getString(R.string.resend),
                                resultPendingIntent);

        if (textContent != null && !textContent.isEmpty()) {
            // A 200-character text shows only its first 139 characters.
            if (textContent.length() > 140) {
                builder.setContentText(textContent.substring(0, 139));
            } else {
                builder.setContentText(textContent);
            }
        } else if (postUri != null && !postUri.isEmpty()) {
            // With no text, the image at the URI is shown as a big picture. If it cannot be
            // loaded, the generic failure text is used instead.
            try {
                Uri iconUri = Uri.parse(postUri);
                final Bitmap icon = MediaStore.Images.Media.getBitmap(context.getContentResolver(), iconUri);
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(icon);
                builder.setStyle(bigPictureStyle);
            } catch (Exception e) {
                setNotificationDefaultMessageImageAccomplishment(context, builder);
            }
        }

        android.app.Notification notification = builder.build();
        NotificationHelper.Companion.notify(context, 7, notification);
    }

    private void setNotificationDefaultMessageImageAccomplishment(Context context, NotificationCompat.Builder builder) {
        builder.setContentText(context.getString(R.string.fail_sharing));
    }
}
