// Stand-in for com.twitter.sdk.android.core.TwitterSession of Twitter Kit (twitter-core 3.x), which Maven Central does
// not serve. Only the members the app calls. It is the identity handed to TwitterAuthClient (stand-in) by the run or
// test that answers its sign-in screen; the e-mail handed with it is what requestEmail answers.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;
    private final String email;

    public TwitterSession(long userId, String userName, String email) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** The e-mail handed with the sign-in, or null. */
    public String getEmail() {
        return email;
    }
}
