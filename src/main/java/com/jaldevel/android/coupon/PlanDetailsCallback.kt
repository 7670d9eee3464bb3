/*
 * Handles the plan-details response for a profile that was already fetched. On success it maps and
 * saves the plan, stores the profile and its ads keywords, stamps the fetch date and posts the
 * profile on the EventBus. On failure it posts FailLoadingProfile.
 */
package com.jaldevel.android.coupon

import com.jaldevel.android.DSApplication
import com.jaldevel.android.data.FailLoadingProfile
import com.jaldevel.android.data.Profile
import com.jaldevel.android.data.Repository
import com.jaldevel.android.data.payment.PlanMapper
import com.jaldevel.android.network.payment.PlanGson

import de.greenrobot.event.EventBus

import java.util.Date

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class PlanDetailsCallback : Callback<PlanGson> {

    private val repository: Repository

    private val profile: Profile

    constructor(repository: Repository, profile: Profile) : super() {
        this.repository = repository
        this.profile = profile
    }

    override fun success(planGson: PlanGson, response: Response) {
        val plan = PlanMapper.map(planGson)
        repository.savePlan(plan)
        DSApplication.setProfile(profile)
        DSApplication.getStorageManager().putProfile(profile)
        DSApplication.getStorageManager().putAdsKeywords(profile.adsProfile)
        repository.putLastFetchedProfileDate(Date())
        // The profile is posted last, so subscribers run only after plan and profile are
        // persisted.
        EventBus.getDefault().post(profile)
    }

    override fun failure(error: RetrofitError) {
        // Nothing is saved on this path.
        EventBus.getDefault().post(FailLoadingProfile())
    }
}
