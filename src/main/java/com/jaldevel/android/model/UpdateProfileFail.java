/*
 * Carries an int failure origin; TWITTER_AFTER_FREE_TRIAL_UNLOCK is a mutable static defaulting to
 * 0.
 */
package com.jaldevel.android.model;

public class UpdateProfileFail {
    public static int TWITTER_AFTER_FREE_TRIAL_UNLOCK;
    private final int mFailOrigin;

    public UpdateProfileFail(int failOrigin) {
        mFailOrigin = failOrigin;
    }

    public int getFailOrigin(){
        return mFailOrigin;
    }
}
