/*
 * Models a social-login identity payload that Gson serializes under the JSON keys annotated on
 * each field. The constructor sets the id, the network name and the numeric service type, while
 * email is set on its own.
 */
package com.jaldevel.android.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Provide objects representing a request to a social network service for authentication
 */
public class SocialId {

    @Expose
    @SerializedName("RedeSocialId")
    private String redeSocialId;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("NomeRedeSocial")
    private String nomeRedeSocial;

    @Expose
    @SerializedName("CodigoTipoServico")
    private int codigoTipoServico;

    /**
     * Email is not set here and stays null until setEmail is called; Gson by default leaves null
     * fields out of the JSON.
     */
    public SocialId(String SocialId, String nomeRedeSocial, int codigoTipoServico) {
        this.redeSocialId = SocialId;
        this.nomeRedeSocial = nomeRedeSocial;
        this.codigoTipoServico = codigoTipoServico;
    }

    public String getRedeSocialId() {
        return redeSocialId;
    }

    public void setRedeSocialId(String redeSocialId) {
        this.redeSocialId = redeSocialId;
    }

    public String getNomeRedeSocial() {
        return nomeRedeSocial;
    }

    public void setNomeRedeSocial(String nomeRedeSocial) {
        this.nomeRedeSocial = nomeRedeSocial;
    }

    public int getCodigoTipoServico() {
        return codigoTipoServico;
    }

    public void setCodigoTipoServico(int codigoTipoServico) {
        this.codigoTipoServico = codigoTipoServico;
    }
    /**
     * This setter is the only way to fill the email field, and there is no matching getter.
     */
    public void setEmail(String e) { this.email = e; }
}
