/*
 * Splits the training-days screen into Actions, which take a plan to load or a chosen day, and a
 * View, which shows loading, a nullable days array, an opened day or an error.
 */
package com.jaldevel.android.fitness

import com.jaldevel.android.fitness.models.Training
import com.jaldevel.android.fitness.models.TrainingPlan

interface TrainingDaysContract {

    interface Actions {
        fun loadTrainingDays(plan: TrainingPlan)
        fun selectedTrainingDay(plan: Training)
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showDays(plans: Array<Training>?)
        fun openDay(training: Training)
        fun showError(error: Throwable)
    }
}
