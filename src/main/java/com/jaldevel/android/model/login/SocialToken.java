/*
 * Holds the three values sent in a social-network authentication request: an id, an authentication
 * code and a numeric network type. Gson serializes each value under its annotated JSON key. The
 * constructor sets all three, and the setters allow changing them afterwards.
 */
package com.jaldevel.android.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Provide objects that represent a request to a social network for authentication
 */
public class SocialToken {

    @Expose
    @SerializedName("RedeSocialId")
    private String redeSocialId;

    @Expose
    @SerializedName("AuthenticationCode")
    private String authenticationCode;

    /**
     * Sent as a JSON number under its key, not as a string.
     */
    @Expose
    @SerializedName("TipoRedeSocial")
    private int tipoRedeSocial;

    public SocialToken(String redeSocialId, String AuthenticationCode, int tipoRedeSocial) {
        this.redeSocialId = redeSocialId;
        this.authenticationCode = AuthenticationCode;
        this.tipoRedeSocial = tipoRedeSocial;
    }

    public String getRedeSocialId() {
        return redeSocialId;
    }

    public void setRedeSocialId(String redeSocialId) {
        this.redeSocialId = redeSocialId;
    }

    public String getAuthenticationCode() {
        return authenticationCode;
    }

    public void setAuthenticationCode(String authenticationCode) {
        this.authenticationCode = authenticationCode;
    }

    public int getTipoRedeSocial() {
        return tipoRedeSocial;
    }

    public void setTipoRedeSocial(int tipoRedeSocial) {
        this.tipoRedeSocial = tipoRedeSocial;
    }
}
