/*
 * Carries a user's social network identity for Gson serialization: @SerializedName binds each
 * field to its JSON key, and @Expose includes the field when Gson is configured to require that
 * annotation. The constructor fills the id, the network name and the service type code. email is
 * set only through setEmail and has no getter, so here it is only written out.
 */
package com.jaldevel.android.data.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialId {

    @Expose
    @SerializedName("RedeSocialId")
    private String redeSocialId;

    @Expose
    @SerializedName("NomeRedeSocial")
    private String nomeRedeSocial;

    @Expose
    @SerializedName("CodigoTipoServico")
    private int codigoTipoServico;

    @Expose
    @SerializedName("email")
    private String email;

    public SocialId(String redeSocialId, String nomeRedeSocial, int codigoTipoServico) {
        this.redeSocialId = redeSocialId;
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

    public void setEmail(String email){
        this.email = email;
    }
}
