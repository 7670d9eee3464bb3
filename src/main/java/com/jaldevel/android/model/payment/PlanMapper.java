/*
 * Builds a domain Plan from its Gson network form and maps the nested renewal through
 * RenewalMapper. The network payment count becomes the plan's instalment count.
 */
package com.jaldevel.android.model.payment;

import com.jaldevel.android.network.payment.PlanGson;

public class PlanMapper {

    public static Plan map(PlanGson gson) {
        return new Plan(
                gson.getPlanId(), gson.getName(), gson.getFullPrice(), gson.getDiscount(),
                gson.getPaymentCount(), gson.getDuration(), gson.getTrialDuration(),
                RenewalMapper.mapFromGson(gson.getRenewal()), gson.getInAppId()
        );
    }
}
