/*
 * Posts one workout as the JSON body and returns no payload. The leading slash makes Retrofit
 * resolve the path from the base URL's host root.
 */
package com.jaldevel.android.fitness.network

import com.jaldevel.android.fitness.network.wrappers.WorkoutGson
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface WorkoutApi {

    @POST("/v2/programa/diariodepontos/exercicios/")
    fun addWorkout(@Body workout: WorkoutGson): Call<Void>

}
