/*
 * Queues a social-login auth code and its API name as background work for a JobIntentService.
 * startSendAuthCode packs both values into an intent with a fixed action. Later, onHandleWork
 * unpacks them on a worker thread and passes them to the injected auth service.
 */
package com.jaldevel.android.login;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jaldevel.android.Injector;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends social login auth codes to the auth service in the background.
 */
public class AuthIntentService extends JobIntentService {

    /**
     * Every enqueue for this service passes this same id, as JobIntentService expects for one
     * service class.
     */
    public static final int JOB_ID = 2;
    private static final String ACTION_SEND_AUTH_CODE = "com.jaldevel.android.service.action.ACTION_SEND_AUTH_CODE";

    private static final String EXTRA_AUTH_CODE = "com.jaldevel.android.service.extra.EXTRA_AUTH_CODE";
    private static final String EXTRA_API_NAME = "com.jaldevel.android.service.extra.EXTRA_API_NAME";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AuthIntentService.class, JOB_ID, work);
    }

    public static void startSendAuthCode(Context context, String authCode, String apiName) {
        Intent intent = new Intent(context, AuthIntentService.class);
        intent.setAction(ACTION_SEND_AUTH_CODE);
        intent.putExtra(EXTRA_AUTH_CODE, authCode);
        intent.putExtra(EXTRA_API_NAME, apiName);
        enqueueWork(context, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final String action = intent.getAction();
        // An intent with any other action, or with no action, is dropped and no work is done.
        if (ACTION_SEND_AUTH_CODE.equals(action)) {
            final String authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
            final String apiName = intent.getStringExtra(EXTRA_API_NAME);
            handleSendAuthCode(authCode, apiName);
        }
    }

    /**
     * Saves the auth code through the auth service; failures are reported to Crashlytics.
     */
    private void handleSendAuthCode(String authCode, String apiName) {

        try {
            // This runs on the JobIntentService worker thread, so a blocking network call does not
            // stall the UI. Catching every exception keeps one failed send from crashing the
            // process.
            Injector.provideAuthService(getApplicationContext()).saveAuthCode(authCode, apiName);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

}
