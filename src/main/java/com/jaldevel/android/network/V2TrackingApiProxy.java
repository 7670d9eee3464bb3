/*
 * Declares one Retrofit call that posts a page-tracking record and expects no response body.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.network.payment.PageGson;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface V2TrackingApiProxy {

        @POST("/v2/tracking/pagina")
        void postPage(@Body PageGson page, Callback<Void> callback);

}
