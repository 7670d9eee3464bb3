/*
 * Carries only an auth service id, in a final field set by the constructor.
 */
package com.jaldevel.android.data;

public class AccountDeAssociated {
    private final int mAuthServiceId;

    public AccountDeAssociated(int authServiceId) {
        this.mAuthServiceId = authServiceId;
    }

    public int getAuthServiceId() {
        return mAuthServiceId;
    }
}
