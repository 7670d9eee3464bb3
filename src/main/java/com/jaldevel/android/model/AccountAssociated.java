/*
 * Immutable holder pairing a User with an authentication service's origin, id and name; values are
 * fixed at construction and are only read through getters.
 */
package com.jaldevel.android.model;

public class AccountAssociated {

    private final int mOrigin;
    private final int mAuthServiceId;
    private final User mUser;
    private final String mAuthServiceName;

    /**
     * The user comes first here, unlike the field order.
     */
    public AccountAssociated(User user, int origin, int authServiceId, String serviceName) {
        mOrigin = origin;
        mAuthServiceId = authServiceId;
        mUser = user;
        mAuthServiceName = serviceName;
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
