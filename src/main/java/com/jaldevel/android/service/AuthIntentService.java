package com.jaldevel.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldevel.android.model.AuthService;
import com.jaldevel.android.suggestions.Injector;

/**
 * Runs each request on the single IntentService worker thread, one intent at a time, so saving the
 * auth code never blocks the caller.
 */
public class AuthIntentService extends IntentService {
    private static final String ACTION_SEND_AUTH_CODE = "com.jaldevel.android.service.action.ACTION_SEND_AUTH_CODE";

    private static final String EXTRA_AUTH_CODE = "com.jaldevel.android.service.extra.EXTRA_AUTH_CODE";
    private static final String EXTRA_API_NAME = "com.jaldevel.android.service.extra.EXTRA_API_NAME";

    public AuthIntentService() {
        super("AuthIntentService");
    }

    /**
     * Starts this service to save the given auth code for the given api. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */

    public static void startSendAuthCode(Context context, String authCode, String apiName) {
        Intent intent = new Intent(context, AuthIntentService.class);
        intent.setAction(ACTION_SEND_AUTH_CODE);
        intent.putExtra(EXTRA_AUTH_CODE, authCode);
        intent.putExtra(EXTRA_API_NAME, apiName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are ignored. Calling equals on the constant means a
            // null action is simply skipped.
            if (ACTION_SEND_AUTH_CODE.equals(action)) {
                // Either extra is null if it was not put on the intent, and it is passed on as is.
                final String authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                final String apiName = intent.getStringExtra(EXTRA_API_NAME);
                handleSendAuthCode(authCode, apiName);
            }
        }
    }

    /**
     * Saves the auth code in the provided background thread.
     */
    private void handleSendAuthCode(String authCode, String apiName) {
        // Any exception from building the service or saving is caught and logged, so the caller
        // never learns whether the save failed.
        try {
            AuthService authService = Injector.provideAuthService(getApplicationContext());
            authService.saveAuthCode(authCode, apiName);
        } catch (Exception e) {
            // failed to save auth code
            Log.e("AuthIntentService", "Failed to save auth code for api " + apiName, e);
        }
    }
}
