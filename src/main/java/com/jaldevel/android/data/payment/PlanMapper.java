package com.jaldevel.android.data.payment;

import com.jaldevel.android.network.payment.PlanGson;

public class PlanMapper {

    /**
     * getPaymentCount supplies the instalment count. The nested renewal goes through
     * RenewalMapper.mapFromGson, which throws NullPointerException when the renewal is null.
     */
    public static Plan map(PlanGson planGson) {
        return new Plan(
                planGson.getPlanId(),
                planGson.getName(),
                planGson.getFullPrice(),
                planGson.getDiscount(),
                planGson.getPaymentCount(),
                planGson.getDuration(),
                planGson.getTrialDuration(),
                RenewalMapper.mapFromGson(planGson.getRenewal()),
                planGson.getInAppId());
    }
}
