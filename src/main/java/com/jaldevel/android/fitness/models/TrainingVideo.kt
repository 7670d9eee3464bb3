/*
 * Gson model of one training video. The identifier (from key "id"), mode and description have no
 * defaults and must be passed. The video and thumbnail default to null, and duration, day and
 * order default to 0.
 */
package com.jaldevel.android.fitness.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TrainingVideo(
        @Expose
        @SerializedName("id")
        val identifier: Int,

        @Expose
        val mode: String,

        @Expose
        val description: String,

        @Expose
        val video: String? = null,

        @Expose
        val thumbnail: String? = null,

        @Expose
        val duration: Int = 0,

        @Expose
        val day: Int = 0,

        @Expose
        val order: Int = 0
)
