/*
 * Carries a social network login token for Gson: the authentication code, the network's id for the
 * user and an integer network type, each bound to its JSON key by @SerializedName and marked with
 * @Expose. The constructor takes redeSocialId before authenticationCode, the reverse of the field
 * order, so positional callers must follow the parameter list.
 */
package com.jaldevel.android.data.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialToken {

    @Expose
    @SerializedName("AuthenticationCode")
    private String authenticationCode;

    @Expose
    @SerializedName("RedeSocialId")
    private String redeSocialId;

    @Expose
    @SerializedName("TipoRedeSocial")
    private int tipoRedeSocial;

    public SocialToken(String redeSocialId, String authenticationCode, int tipoRedeSocial) {
        this.redeSocialId = redeSocialId;
        this.authenticationCode = authenticationCode;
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
