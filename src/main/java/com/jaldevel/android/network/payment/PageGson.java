/*
 * Gson body that names a template type id and a flow value under the keys tipotemplateid and
 * fluxo; both are fixed at construction and have no getters.
 */
package com.jaldevel.android.network.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageGson {

    @Expose
    @SerializedName("tipotemplateid")
    private int mTemplateTypeId;

    @Expose
    @SerializedName("fluxo")
    private String mOrigin;

    public PageGson(int templateTypeId, String origin) {
        mTemplateTypeId = templateTypeId;
        mOrigin = origin;
    }
}
