/*
 * Holds string constants for the app's C2D message permission and an accomplishment post failure
 * action.
 */
package com.jaldevel.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jaldevel.android.permission.C2D_MESSAGE";
        public static final String ACTION_COMMUNITY_POST_ACCOMPLISHMENT_FAIL = "com.jaldevel.android.intent.ACTION_COMMUNITY_POST_ACCOMPLISHMENT_FAIL";

    }
}
