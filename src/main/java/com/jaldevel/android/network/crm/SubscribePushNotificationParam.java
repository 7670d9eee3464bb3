/*
 * Builds the JSON body for a push-notification subscription, which Gson sends with the provider
 * id, user id, token and a fixed SoId.
 */
package com.jaldevel.android.network.crm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscribePushNotificationParam {
    @Expose
    @SerializedName("TokenFornecedorId")
    final String tokenProviderId;

    @Expose
    @SerializedName("SoId")
    final String soId;

    @Expose
    @SerializedName("UsuarioId")
    final String userId;

    @Expose
    @SerializedName("Token")
    final String token;

    /**
     * SoId is not a parameter, so every instance gets the constant "2", and getSoId returns that
     * same literal instead of reading the field.
     */
    public SubscribePushNotificationParam(String tokenProviderId,
                                          String userId, String token) {
        this.soId = "2";
        this.tokenProviderId = tokenProviderId;
        this.userId = userId;
        this.token = token;
    }

    public String getTokenProviderId() {
        return tokenProviderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getSoId() {
        return "2";
    }

}
