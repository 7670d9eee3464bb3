/*
 * The request body for adding a workout. Each SerializedName maps a Kotlin property to the JSON
 * key the server expects.
 */
package com.jaldevel.android.fitness.network.wrappers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WorkoutGson(

    @Expose
    @SerializedName("CodigoExercicio")
    val identifier: Int,

    @Expose
    @SerializedName("Minutos")
    val minutes: Int,

    @Expose
    @SerializedName("Data")
    val date: String
)
