/*
 * Immutable holder of a single authentication service id, set once in the constructor and read
 * through its getter.
 */
package com.jaldevel.android.model;

public class AccountDeAssociated {

    private final int mAuthServiceId;

    public AccountDeAssociated(int authServiceId) {
        mAuthServiceId = authServiceId;
    }

    public int getAuthServiceId() {
        return mAuthServiceId;
    }
}
