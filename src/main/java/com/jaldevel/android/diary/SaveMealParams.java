/*
 * Request body for saving a meal, which Gson serializes under the keys named in each
 * @SerializedName. @Expose marks all four fields for Gson instances that include only exposed
 * fields. The constructor sets every field, and plain getters and setters change them one at a
 * time.
 */
package com.jaldevel.android.diary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveMealParams {
    @SerializedName("Data")
    @Expose
    private String data;
    @SerializedName("Nome")
    @Expose
    private String nome;
    /**
     * A boxed Boolean can be null, and default Gson omits null fields from the JSON. The int
     * tipoRefeicao is always written.
     */
    @SerializedName("SalvarFavorito")
    @Expose
    private Boolean salvarFavorito;
    @SerializedName("TipoRefeicao")
    @Expose
    private int tipoRefeicao;

    public SaveMealParams(String data, String nome, Boolean salvarFavorito, int tipoRefeicao) {
        this.data = data;
        this.nome = nome;
        this.salvarFavorito = salvarFavorito;
        this.tipoRefeicao = tipoRefeicao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Boolean getSalvarFavorito() {
        return salvarFavorito;
    }

    public void setSalvarFavorito(Boolean salvarFavorito) {
        this.salvarFavorito = salvarFavorito;
    }

    public int getTipoRefeicao() {
        return tipoRefeicao;
    }

    public void setTipoRefeicao(int tipoRefeicao) {
        this.tipoRefeicao = tipoRefeicao;
    }
}
