/*
 * Declares the authentication endpoints in the Retrofit 1 style. Each method returns void and
 * hands its parsed result or failure to the Callback asynchronously. Calls cover password
 * recovery, email-registration checks, account sign-up and token issuing with an Authorization
 * header.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.data.Account;
import com.jaldevel.android.data.Auth;
import com.jaldevel.android.data.Evaluation;
import com.jaldevel.android.data.login.RegisteredEmail;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Application REST API Service. It is implemented using retrofit library.
 */
public interface AuthApi {

    @POST("/v1.1/usuario/perfil/recuperarsenha")
    void forgotPassword(@Body String email, Callback<String> callback);

    @GET("/assinaturas/assinatura/usuariojacadastrado")
    void isRegisteredEmail(@Query("email") String email, Callback<RegisteredEmail> callback);

    @POST("/assinaturas/assinatura")
    void register(@Body Account account, Callback<Evaluation> callback);

    /**
     * The basic argument is sent unchanged as the Authorization header value.
     */
    @GET("/tokenissuer/v2/dietaesaude")
    void tokenIssuer(@Header("Authorization") String basic, Callback<Auth> callback);

}
