/*
 * A generic response envelope that pairs a nullable payload with a success flag, filled by Gson.
 */
package com.jaldevel.android.fitness.network.wrappers

import com.google.gson.annotations.Expose

class TrainingResult<T> {
    @Expose
    var results: T? = null
        private set

    @Expose
    var success: Boolean = false
        private set
}
