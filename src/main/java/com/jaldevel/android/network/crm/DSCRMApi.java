/*
 * Declares Retrofit endpoints that POST a push token as the JSON body; each void call with a
 * Callback runs asynchronously and delivers the raw Response.
 */
package com.jaldevel.android.network.crm;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DSCRMApi {

    @POST("/crm/v1/push/onesignal")
    void postOneSignalToken(@Body PushToken tokenBody, Callback<Response> response);

    @POST("/crm/v1/push")
    void postPushToken(@Body PushToken tokenBody, Callback<Response> response);
}
