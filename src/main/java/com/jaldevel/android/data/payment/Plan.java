/*
 * Holds a subscription plan's prices, instalment count, durations and Renewal, and derives from
 * them the sale price, the price per instalment, the percentage discount and a whole-month
 * duration. It is Parcelable, writing and reading its fields in one fixed order so it can cross
 * Android component boundaries.
 */
package com.jaldevel.android.data.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class Plan implements Parcelable {

    private int mPlanId;

    private String mInappId;

    private String mName;

    private float mFullPrice;

    /**
     * An absolute amount subtracted from mFullPrice, not a percentage; see getPrice.
     */
    private float mDiscount;

    private int mInstalments;

    private int mDuration;

    private Renewal mRenewal;

    /**
     * Zero or less means no free trial; see isFreeTrial.
     */
    private int mTrialDuration;

    public Plan(int planId, String name, float fullPrice, float discount, int instalments, int duration, int trialDuration, Renewal renewal, String inappId) {
        mPlanId = planId;
        mName = name;
        mFullPrice = fullPrice;
        mDiscount = discount;
        mInstalments = instalments;
        mDuration = duration;
        mTrialDuration = trialDuration;
        mRenewal = renewal;
        mInappId = inappId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * corrupts every field that follows.
     */
    protected Plan(Parcel in) {
        mPlanId = in.readInt();
        mInappId = in.readString();
        mName = in.readString();
        mFullPrice = in.readFloat();
        mDiscount = in.readFloat();
        mInstalments = in.readInt();
        mDuration = in.readInt();
        // Renewal's class loader is needed so the nested Parcelable can be recreated.
        mRenewal = in.readParcelable(Renewal.class.getClassLoader());
        mTrialDuration = in.readInt();
    }

    public int getPlanId() {
        return mPlanId;
    }

    public String getInappId() {
        return mInappId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name){
        mName = name;
    }

    public float getFullPrice() {
        return mFullPrice;
    }

    public float getDiscount() {
        return mDiscount;
    }

    public int getInstalments() {
        return mInstalments;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration){
        mDuration = duration;
    }

    public int getTrialDuration() {
        return mTrialDuration;
    }

    public void setTrialDuration(int trialDuration){
        mTrialDuration = trialDuration;
    }

    public Renewal getRenewal() {
        return mRenewal;
    }

    /**
     * Example: 365 gives 12 and 59 gives 1, so any value under 30 reports 0.
     */
    public int getDurationInMonths() {
        // Integer division truncates the day count to whole months
        return Math.round(mDuration/30);
    }

    /**
     * Example: a full price of 100 with a discount of 25 gives a price of 75, and 75/100*100 = 75,
     * so the result is 25. With both the full price and the discount at zero, the division yields
     * NaN, which rounds to 0.
     */
    public int getDiscountInPercentage() {
        return Math.round(100 - (getPrice() / getFullPrice()) * 100) ;
    }

    public float getPrice() {
        return getFullPrice() - getDiscount();
    }

    /**
     * Example: a price of 90 over 3 instalments gives 30 each. With zero instalments, float
     * division gives infinity or NaN rather than throwing.
     */
    public float getPricePerInstallment() {
        return getPrice() / mInstalments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPlanId);
        dest.writeString(mInappId);
        dest.writeString(mName);
        dest.writeFloat(mFullPrice);
        dest.writeFloat(mDiscount);
        dest.writeInt(mInstalments);
        dest.writeInt(mDuration);
        dest.writeParcelable(mRenewal, flags);
        dest.writeInt(mTrialDuration);
    }

    public boolean isFreeTrial(){
        return mTrialDuration > 0;
    }

    /**
     * Android finds this field by name to recreate Plan instances from a Parcel.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };

}
