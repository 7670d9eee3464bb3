/*
 * Retrofit interface for one GET that fetches a Profile: one form blocks and returns it, the other
 * delivers it through a Callback.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.data.Profile;

import retrofit.Callback;
import retrofit.http.GET;

public interface MobileServiceApi {
    @GET("/v2/programa/mobileservice?$select=MoPub&$expand=MoPub")
    Profile getProfile();

    @GET("/v2/programa/mobileservice?$select=MoPub&$expand=MoPub")
    void getProfile(Callback<Profile> callback);
}
