// Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient of Twitter Kit (twitter-core 3.x), which Maven
// Central does not serve. Only the members the app calls. A plain sign-in stand-in: authorize starts, for result
// (request code 140), whatever screen answers the action "com.twitter.sdk.android.core.identity.AUTHORIZE"; the run or
// test plays that screen and answers RESULT_OK with the identity as extras "user_id" (long), "screen_name" and
// optionally "email". The answer reaches the callback through onActivityResult, like the real client's.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_SCREEN_NAME = "screen_name";
    private static final String EXTRA_EMAIL = "email";

    /** The callback of the authorization in progress, shared by all clients like the real client's auth state. */
    private static Callback<TwitterSession> pendingCallback;

    private final TwitterAuthConfig authConfig;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TwitterAuthClient() {
        authConfig = Twitter.getInstance().getTwitterAuthConfig();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        if (activity.isFinishing()) {
            return;
        }
        synchronized (TwitterAuthClient.class) {
            if (pendingCallback != null) {
                callback.failure(new TwitterException("Authorize already in progress"));
                return;
            }
            pendingCallback = callback;
        }
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), authConfig.getRequestCode());
        } catch (ActivityNotFoundException e) {
            synchronized (TwitterAuthClient.class) {
                pendingCallback = null;
            }
            callback.failure(new TwitterException("Authorize failed.", e));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != authConfig.getRequestCode()) {
            return;
        }
        Callback<TwitterSession> callback;
        synchronized (TwitterAuthClient.class) {
            callback = pendingCallback;
            pendingCallback = null;
        }
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
            TwitterSession session = new TwitterSession(data.getLongExtra(EXTRA_USER_ID, 0),
                    data.getStringExtra(EXTRA_SCREEN_NAME), data.getStringExtra(EXTRA_EMAIL));
            callback.success(new Result<>(session, null));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }

    /**
     * Answers, on the main thread, the e-mail handed with the session's sign-in.
     */
    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String email = session.getEmail();
                if (email == null || email.isEmpty()) {
                    callback.failure(new TwitterException("Your application may not have access to email addresses or the user may not have an email address."));
                } else {
                    callback.success(new Result<>(email, null));
                }
            }
        });
    }
}
