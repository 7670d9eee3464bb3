package com.jaldevel.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer to adding an item to the diary: the id (Codigo) of the new diary item.
 */
public class FoodAddedResponse {

    @SerializedName("Codigo")
    private long codigo;

    public long getCodigo() {
        return codigo;
    }
}
