/*
 * Retrofit 1 interface for plan lookup, payment and a prepare step that exchanges an encrypted
 * body. Methods that take a Callback run asynchronously and deliver the result or error to it.
 * Methods with the same name are overloads told apart by path, query parameters or body type.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.helper.Purchase;
import com.jaldevel.android.network.payment.CreditCardInfoGson;
import com.jaldevel.android.network.payment.PlanGson;
import com.jaldevel.android.network.payment.ReceiptGson;
import com.jaldevel.android.subscription.model.EncryptedCallBody;
import com.jaldevel.android.subscription.model.EncryptedResponseBody;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface V2SubscriptionApi {

    /**
     * With a return type and no Callback, Retrofit 1 runs this call synchronously, blocking the
     * calling thread, so it must not run on Android's main thread.
     */
    @GET("/v2/assinatura/planos")
    PlanGson getPlanDetails(@Query("tipo") String type, @Query("origem") String origin);

    @GET("/v2/assinatura/planos/{id}")
    void getPlanDetails(@Path("id") int id, Callback<PlanGson> response);

    @GET("/v2/assinatura/planos")
    void getPlanDetails(@Query("tipo") String type, @Query("origem") String origin, Callback<PlanGson> response);

    /**
     * Callback<Response> receives the raw HTTP response, with no conversion of the body.
     */
    @POST("/v2/assinatura/inapp/sync")
    void performPayment(@Body Purchase purchase, Callback<Response> response);

    @POST("/v2/assinatura/pagamento/cartaocredito")
    void performPayment(@Body CreditCardInfoGson body, Callback<ReceiptGson> response);

    @POST("/v2/assinatura/assinatura/prepare")
    void getEncryptedEmail(@Body EncryptedCallBody encryptedEmail, Callback<EncryptedResponseBody> encryptedEmailResponse);
}
