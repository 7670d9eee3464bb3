/*
 * Declares the screen contract: Actions takes load and selection requests, and View receives the
 * plans, errors, loading state and the plan to open.
 */
package com.jaldevel.android.fitness

import com.jaldevel.android.fitness.models.TrainingPlan

interface FitnessContract {

    interface Actions {
        fun loadFitnessPlans()
        fun selectedFitnessPlan(plan: TrainingPlan)
    }

    interface View {
        fun showFitnessPlans(plans: Array<TrainingPlan>?)
        fun showError(error: Throwable)
        fun showLoading()
        fun hideLoading()
        fun openTrainingPlan(plan: TrainingPlan)
    }

}
