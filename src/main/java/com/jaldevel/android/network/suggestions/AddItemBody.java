package com.jaldevel.android.network.suggestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item to put in the diary (POST /v2/programa/diariodepontos/refeicoes/itens), with the same
 * JSON names as data.ItemDiaryParams: numbers travel as strings, type is the item type abbreviation
 * ("ali", "rec" or "ref").
 */
public class AddItemBody {

    @Expose
    @SerializedName("Data")
    private String date;

    @Expose
    @SerializedName("ItemCodigo")
    private String itemId;

    @Expose
    @SerializedName("MedidaEscolhida")
    private String measureId;

    @Expose
    @SerializedName("TipoRefeicao")
    private String mealType;

    @Expose
    @SerializedName("Quantidade")
    private String quantity;

    @Expose
    @SerializedName("AbbrNomeTipoItem")
    private String type;

    @Expose
    @SerializedName("PreTreino")
    private Boolean preTreino;

    @Expose
    @SerializedName("PosTreino")
    private Boolean posTreino;

    public AddItemBody(String date, String itemId, String measureId, String mealType, String quantity, String type,
                       Boolean preTreino, Boolean posTreino) {
        this.date = date;
        this.itemId = itemId;
        this.measureId = measureId;
        this.mealType = mealType;
        this.quantity = quantity;
        this.type = type;
        this.preTreino = preTreino;
        this.posTreino = posTreino;
    }
}
