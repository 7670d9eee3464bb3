/*
 * Empty class with no fields; its instances carry no data beyond their type.
 */
package com.jaldevel.android.model;

public class FailLoadingProfile {

    public FailLoadingProfile() {
    }
}
