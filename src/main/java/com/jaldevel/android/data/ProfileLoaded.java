/*
 * Holds one Profile, set at construction and read through getProfile.
 */
package com.jaldevel.android.data;

public class ProfileLoaded {
    public Profile getProfile() {
        return profile;
    }

    private Profile profile;

    public ProfileLoaded(Profile profile) {
        this.profile = profile;
    }
}
