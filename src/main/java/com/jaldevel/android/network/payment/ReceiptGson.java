/*
 * Holds one payment receipt as Gson maps it: id, billing period start and end, instalments, price,
 * discount, duration, plan, payment method and a nested RenewalGson. The constructor sets every
 * field and a getter reads each one, with no setters.
 */
package com.jaldevel.android.network.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReceiptGson {

    @Expose
    @SerializedName("Id")
    private int mId;

    /**
     * Both period dates are parsed and written with the date format of the Gson instance in use.
     */
    @Expose
    @SerializedName("PeriodoInicio")
    private Date mInitialPeriod;

    @Expose
    @SerializedName("PeriodoFim")
    private Date mFinalPeriod;

    /**
     * Stored as mInstalments, but it is taken from the installments constructor argument and
     * returned by getInstallments.
     */
    @Expose
    @SerializedName("Parcelas")
    private int mInstalments;

    /**
     * Price and discount are floats held separately, and no net amount is derived from them here.
     */
    @Expose
    @SerializedName("Preco")
    private float mPrice;

    @Expose
    @SerializedName("Desconto")
    private float mDiscount;

    @Expose
    @SerializedName("Duracao")
    private int mDuration;

    /**
     * The plan here is a plain string, not a PlanGson object.
     */
    @Expose
    @SerializedName("Plano")
    private String mPlan;

    @Expose
    @SerializedName("MetodoPagamento")
    private String mPaymentMethod;

    @Expose
    @SerializedName("Renovacao")
    private RenewalGson mRenewalGson;

    public ReceiptGson(int id, Date initialPeriod, Date finalPeriod, int installments, float price, float discount, int duration, String plan, String paymentMethod, RenewalGson renewalGson) {
        mId = id;
        mInitialPeriod = initialPeriod;
        mFinalPeriod = finalPeriod;
        mInstalments = installments;
        mPrice = price;
        mDiscount = discount;
        mDuration = duration;
        mPlan = plan;
        mPaymentMethod = paymentMethod;
        mRenewalGson = renewalGson;
    }

    public int getId() {
        return mId;
    }

    public Date getInitialPeriod() {
        return mInitialPeriod;
    }

    public Date getFinalPeriod() {
        return mFinalPeriod;
    }

    public int getInstallments() {
        return mInstalments;
    }

    public float getPrice() {
        return mPrice;
    }

    public float getDiscount() {
        return mDiscount;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getPlan() {
        return mPlan;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public RenewalGson getRenewalGson() {
        return mRenewalGson;
    }
}
