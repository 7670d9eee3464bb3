/*
 * Retrofit 2 endpoint that builds a GET request with five query parameters and returns an
 * unexecuted Call, which the caller runs with execute() or enqueue().
 */
package com.jaldevel.android.network;

import com.jaldevel.android.data.SearchResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface V2SearchApi {

    @GET("/v2/programa/busca/prediction")
    Call<SearchResult> fetchPrediction(@Query("idRefeicao") int idRefeicao, @Query("codigosAlimentos") String codigosAlimentos,
                                       @Query("diaSemana") int diaSemana, @Query("sexo") String sexo,
                                       @Query("PontosDieta") int pontosDieta
    );
}
