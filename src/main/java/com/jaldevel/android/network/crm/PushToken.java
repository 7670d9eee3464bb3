package com.jaldevel.android.network.crm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the CRM push registrations: the user and the device's push token, under the same JSON
 * names as SubscribePushNotificationParam.
 */
public class PushToken {

    @Expose
    @SerializedName("UsuarioId")
    final String userId;

    @Expose
    @SerializedName("Token")
    final String token;

    public PushToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
