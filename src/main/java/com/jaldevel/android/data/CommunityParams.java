/*
 * Gson-mapped request parameters: a token, a blog id and a user code, all strings with setters.
 * The Java field names differ from the JSON keys, so renaming a field leaves the JSON unchanged,
 * while editing a @SerializedName value changes the key sent.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommunityParams {

    @Expose
    @SerializedName("token")
    private String token;

    /**
     * Serialised under the key meuBlogId, not idBlog.
     */
    @Expose
    @SerializedName("meuBlogId")
    private String idBlog;

    /**
     * Serialised under the key usuCodigo.
     */
    @Expose
    @SerializedName("usuCodigo")
    private String codigoUser;

    public CommunityParams(String token, String idBlog, String codigoUser) {
        this.token = token;
        this.idBlog = idBlog;
        this.codigoUser = codigoUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdBlog() {
        return idBlog;
    }

    public void setIdBlog(String idBlog) {
        this.idBlog = idBlog;
    }

    public String getCodigoUser() {
        return codigoUser;
    }

    public void setCodigoUser(String codigoUser) {
        this.codigoUser = codigoUser;
    }
    
}
