/*
 * Describes a subscription plan as Gson maps it from JSON: id, in-app id, name, price, discount,
 * durations, instalments and a nested RenewalGson. Apart from setName, it stays read-only after
 * construction.
 */
package com.jaldevel.android.network.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanGson {

    @Expose
    @SerializedName("Id")
    private int planId;

    /**
     * The constructor does not take this value, so it stays null unless Gson fills it from the
     * InAppId key.
     */
    @Expose
    @SerializedName("InAppId")
    private String inappId;

    @Expose
    @SerializedName("Nome")
    private String name;

    /**
     * Price and discount are floats and subject to float rounding; they are stored separately, and
     * no net price is computed here.
     */
    @Expose
    @SerializedName("Preco")
    private float fullPrice;

    @Expose
    @SerializedName("Desconto")
    private float discount;

    @Expose
    @SerializedName("Duracao")
    private int duration;

    @Expose
    @SerializedName("DuracaoTrial")
    private int trialDuration;

    @Expose
    @SerializedName("Parcelas")
    private int paymentCount;

    /**
     * Comes from the Renovacao key when Gson parses the plan, or from the renewal argument when
     * the constructor builds it.
     */
    @Expose
    @SerializedName("Renovacao")
    private RenewalGson renewalGson;

    public PlanGson(int planId, String name, float fullPrice, float discount, int duration, int trialDuration, int paymentCount, RenewalGson renewal) {
        this.planId = planId;
        this.name = name;
        this.fullPrice = fullPrice;
        this.discount = discount;
        this.duration = duration;
        this.trialDuration = trialDuration;
        this.paymentCount = paymentCount;
        this.renewalGson = renewal;
    }

    public int getPlanId() {
        return planId;
    }

    public String getInAppId() {
        return inappId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getFullPrice() {
        return fullPrice;
    }

    public float getDiscount() {
        return discount;
    }

    public int getDuration() {
        return duration;
    }

    public int getPaymentCount() {
        return paymentCount;
    }

    public RenewalGson getRenewal() {
        return renewalGson;
    }

    public int getTrialDuration() {
        return trialDuration;
    }
}
