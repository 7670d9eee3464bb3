/*
 * Declares Retrofit calls for subscription plans and payments under the v2 path: plan lookup by
 * type and origin, blocking or with a callback, or by numeric id, plus payment with either credit
 * card data or a Google Play purchase as the request body. The tipo and origem arguments become
 * URL query parameters.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.network.payment.CreditCardInfoGson;
import com.jaldevel.android.network.payment.PlanGson;
import com.jaldevel.android.network.payment.ReceiptGson;
import com.jaldevel.android.util.Purchase;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface V2SubscriptionApiProxy {

		@GET("/v2/assinatura/planos")
		PlanGson getPlanDetails(@Query("tipo") String tipo, @Query("origem") String origem);

		@GET("/v2/assinatura/planos")
		void getPlanDetails(@Query("tipo") String tipo, @Query("origem") String origem, Callback<PlanGson> callback);

		@GET("/v2/assinatura/planos/{id}")
		void getPlanDetails(@Path("id") int planID, Callback<PlanGson> callback);

		@POST("/v2/assinatura/pagamento/cartaocredito")
		void performPayment(@Body CreditCardInfoGson creditCardInfoGson, Callback<ReceiptGson> callback);
		
		/**
		 * This overload hands back the raw Retrofit Response, so the caller reads status and body
		 * itself.
		 */
		@POST("/v2/assinatura/pagamento/googleplay")
		void performPayment(@Body Purchase purchase, Callback<Response> callback);
		

}
