/*
 * Event that carries the updated User, read back through getData.
 */
package com.jaldevel.android.data;

public class SettingsUpdated {
    private final User mUser;

    public SettingsUpdated(User user) {
        mUser = user;
    }

    public User getData() {
        return mUser;
    }
}
