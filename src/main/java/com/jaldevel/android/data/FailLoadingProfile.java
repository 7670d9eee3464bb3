/*
 * Has no fields or behavior; only its type carries any meaning.
 */
package com.jaldevel.android.data;

public class FailLoadingProfile {
    public FailLoadingProfile() {
    }
}
