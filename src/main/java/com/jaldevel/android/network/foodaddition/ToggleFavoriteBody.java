/*
 * Gson request body for toggling a favorite, holding item code, item type, chosen measure and
 * quantity, with no getters.
 */
package com.jaldevel.android.network.foodaddition;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ToggleFavoriteBody {

    @Expose
    @SerializedName("ItemCodigo")
    private long itemId;

    @Expose
    @SerializedName("AbbrNomeTipoItem")
    private String type;

    @Expose
    @SerializedName("MedidaEscolhida")
    private int measureId;

    @Expose
    @SerializedName("Quantidade")
    private float quantity;

    /**
     * Parameters arrive as type, itemId, measureId, quantity, which is not the field order, so
     * keep callers aligned when changing this signature.
     */
    public ToggleFavoriteBody(String type, long itemId, int measureId, float quantity) {
        this.itemId = itemId;
        this.measureId = measureId;
        this.quantity = quantity;
        this.type = type;
    }
}
