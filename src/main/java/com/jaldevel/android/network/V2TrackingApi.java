/*
 * Retrofit 1 endpoint that posts a PageGson asynchronously; Callback<Void> reports only success or
 * failure.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.network.payment.PageGson;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface V2TrackingApi {

    @POST("/v2/tracking/pagina")
    void postPage(@Body PageGson body, Callback<Void> response);
}
