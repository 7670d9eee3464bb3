/*
 * Declares the Retrofit GET endpoints for training data: one lists every plan, and the others
 * fetch one plan's trainings or one day's videos by plan id. Each response array comes wrapped in
 * a TrainingResult.
 */
package com.jaldevel.android.fitness.network

import com.jaldevel.android.fitness.models.Training
import com.jaldevel.android.fitness.models.TrainingPlan
import com.jaldevel.android.fitness.models.TrainingVideo
import com.jaldevel.android.fitness.network.wrappers.TrainingResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface FitnessApi {

    @GET("trainings")
    fun getAllTrainingPlans(): Call<TrainingResult<Array<TrainingPlan>>>

    /**
     * The day is placed in the path as decimal text, so day 3 gives trainings/{planId}/3.
     */
    @GET("trainings/{planId}/{day}")
    fun getTrainingVideos(@Path("planId") planId: String,
                          @Path("day") day: Int
    ): Call<TrainingResult<Array<TrainingVideo>>>

    @GET("trainings/{planId}")
    fun getTrainings(@Path("planId") planId: String): Call<TrainingResult<Array<Training>>>
}
