/*
 * Mutable holder for a token, blog id and user code, each serialized by Gson under the JSON key in
 * its @SerializedName annotation; setters let callers change any field after construction.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommunityParams {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("meuBlogId")
    private String idBlog;

    @Expose
    @SerializedName("usuCodigo")
    private String codigoUser;

    /**
     * Arguments are stored without checks, so null values are kept as null.
     */
    public CommunityParams(String token, String idBlog, String codigoUser) {
        this.token = token;
        this.idBlog = idBlog;
        this.codigoUser = codigoUser;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public String getIdBlog() {
        return this.idBlog;
    }

    public void setIdBlog(final String idBlog) {
        this.idBlog = idBlog;
    }

    public String getCodigoUser() {
        return this.codigoUser;
    }

    public void setCodigoUser(final String codigoUser) {
        this.codigoUser = codigoUser;
    }
}
