/*
 * Loads all training plans through the injected API and hands either the plans or an error to the
 * view. The view's loading indicator is shown before the request and hidden on both the success
 * and the error path. Selecting a plan is forwarded unchanged to the view.
 */
package com.jaldevel.android.fitness.models

import android.content.Context

import com.jaldevel.android.Injector
import com.jaldevel.android.fitness.FitnessContract
import com.jaldevel.android.fitness.network.FitnessApi
import com.jaldevel.android.fitness.network.wrappers.TrainingResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FitnessPresenter(val context: Context, val view: FitnessContract.View) : FitnessContract.Actions {
    /**
     * Obtained once when the presenter is built and reused for every load.
     */
    val apiProxy: FitnessApi = Injector.provideFitnessApi()

    override fun loadFitnessPlans() {
        view.showLoading()
        apiProxy.getAllTrainingPlans().enqueue(object : Callback<TrainingResult<Array<TrainingPlan>>> {
            override fun onResponse(call: Call<TrainingResult<Array<TrainingPlan>>>?, response: Response<TrainingResult<Array<TrainingPlan>>>?) {
                // A response with no body is sent to onFailure so the view only sees one error
                // path.
                if (response?.body() != null) {
                    val result = response.body()!!
                    view.showFitnessPlans(result.results)
                    view.hideLoading()
                } else {
                    onFailure(call, Exception(response?.message()))
                }
            }

            override fun onFailure(call: Call<TrainingResult<Array<TrainingPlan>>>?, t: Throwable?) {
                // Assumes t is non-null; both callers here pass one.
                view.showError(t!!)
                view.hideLoading()
            }

        })
    }


    override fun selectedFitnessPlan(plan: TrainingPlan) {
        view.openTrainingPlan(plan)
    }

}
