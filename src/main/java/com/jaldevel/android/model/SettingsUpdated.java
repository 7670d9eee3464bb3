/*
 * Immutable holder for one User, returned unchanged by getData.
 */
package com.jaldevel.android.model;

public class SettingsUpdated {

    private final User mUser;

    public SettingsUpdated(User user){
        mUser = user;
    }

    public User getData() {
        return mUser;
    }


}
