/*
 * Loads the training days of a plan asynchronously through the FitnessApi supplied by Injector and
 * hands them to the view. The loading indicator is shown before the request and hidden after
 * either outcome. Choosing a day simply asks the view to open it.
 */
package com.jaldevel.android.fitness.models

import android.content.Context

import com.jaldevel.android.Injector
import com.jaldevel.android.fitness.TrainingDaysContract
import com.jaldevel.android.fitness.network.FitnessApi
import com.jaldevel.android.fitness.network.wrappers.TrainingResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrainingPlanPresenter(val context: Context, val view: TrainingDaysContract.View) : TrainingDaysContract.Actions {

    val apiProxy: FitnessApi = Injector.provideFitnessApi()

    override fun loadTrainingDays(plan: TrainingPlan) {
        view.showLoading()
        // This needs plan.identifier to be non-null. Otherwise !! throws here, after showLoading
        // has already run.
        apiProxy.getTrainings(plan.identifier!!).enqueue(object: Callback<TrainingResult<Array<Training>>> {

            override fun onFailure(call: Call<TrainingResult<Array<Training>>>?, t: Throwable?) {
                view.showError(t!!)
                view.hideLoading()
            }

            override fun onResponse(call: Call<TrainingResult<Array<Training>>>?, response: Response<TrainingResult<Array<Training>>>?) {
                val result = response?.body()
                if (result != null) {
                    view.showDays(result.results)
                    view.hideLoading()
                } else {
                    // A missing body is routed through onFailure with the response message wrapped
                    // in an Exception. The view therefore shows an error and hides loading exactly
                    // as it would for a network failure.
                    this.onFailure(call, Exception(response?.message()))
                }

            }
        })
    }

    override fun selectedTrainingDay(training: Training) {
        view.openDay(training)
    }

}
