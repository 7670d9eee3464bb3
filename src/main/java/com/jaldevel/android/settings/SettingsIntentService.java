/*
 * Runs settings work off the main thread through JobIntentService. The static start methods build
 * an intent carrying an action string and enqueue it under JOB_ID. onHandleWork then runs in the
 * background, matches the action and calls the matching method on a SettingsService obtained from
 * Injector.
 */
package com.jaldevel.android.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jaldevel.android.Injector;

public class SettingsIntentService extends JobIntentService {

    /**
     * Every enqueue for this class uses this one id, as JobIntentService expects a fixed id per
     * service class.
     */
    public static final int JOB_ID = 4;

    public static void enqueueWork (Context context, Intent work) {
        enqueueWork(context, SettingsIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // An action that matches none of the three strings below is ignored.
        final String action = intent.getAction();

        final SettingsService service = Injector.provideSettingsService(getApplicationContext());

        if (action.equals("com.jaldevel.android.intent.ACTION_SETTINGS_ENABLE_NOTIFICATION_")) {
            Bundle extras = intent.getExtras();

            // Passes the whole extras bundle, which holds EXTRAS_OPTIN and EXTRAS_OPTIN_ENABLED as
            // put by startToggleNotification.
            service.toggleNotification(extras);
        } else if (action.equals("com.jaldevel.android.intent.ACTION_SETTINGS_RESTORE")) {
            service.restore();
        } else if (action.equals("com.jaldevel.android.intent.ACTION_SETTINGS_GET_SETTINGS")) {
            service.getSettings();
        }
    }

    public static void startToggleNotification(Context context, int opt_in, boolean enabled) {
        final Intent intent = new Intent(context, SettingsIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_SETTINGS_ENABLE_NOTIFICATION_");
        intent.putExtra("EXTRAS_OPTIN", opt_in);
        intent.putExtra("EXTRAS_OPTIN_ENABLED", enabled);
        enqueueWork(context, intent);
    }

    public static void startRestore(Context context) {
        final Intent intent = new Intent(context, SettingsIntentService.class);
        intent.setAction ("com.jaldevel.android.intent.ACTION_SETTINGS_RESTORE");
        enqueueWork(context, intent);
    }

    /**
     * Despite its name, this enqueues the get-settings action, which onHandleWork routes to
     * service.getSettings.
     */
    public static void startGetEnabledNotifications(Context context) {
        final Intent intent = new Intent(context, SettingsIntentService.class);
        intent.setAction("com.jaldevel.android.intent.ACTION_SETTINGS_GET_SETTINGS");
        enqueueWork(context, intent);
    }
}
