/*
 * Holds a User together with an origin code and the id and name of an auth service; all four
 * fields are final and exposed through getters.
 */
package com.jaldevel.android.data;

public class AccountAssociated {
    private final int mOrigin;
    private final int mAuthServiceId;
    private final User mUser;
    private final String mAuthServiceName;

    /**
     * The User comes first here, unlike the field order, and no argument is checked for null.
     */
    public AccountAssociated(User user, int origin, int authServiceId, String authServiceName) {
        this.mOrigin = origin;
        this.mAuthServiceId = authServiceId;
        this.mUser = user;
        this.mAuthServiceName = authServiceName;
    }

    public int getOrigin() {
        return mOrigin;
    }

    public int getAuthServiceId() {
        return mAuthServiceId;
    }

    public User getUser() {
        return mUser;
    }

    public String getAuthServiceName() {
        return mAuthServiceName;
    }
}
