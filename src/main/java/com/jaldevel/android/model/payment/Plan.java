/*
 * Represents a purchasable subscription plan. It holds ids, a name, the full price and discount,
 * the instalment count, durations and a renewal. The final price, price per instalment, discount
 * percentage and whole months are computed from the stored fields on each call. It is Parcelable
 * for passing between Android components, and writeToParcel and the Parcel constructor share one
 * field order.
 */
package com.jaldevel.android.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class Plan implements Parcelable {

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
    private int mPlanId;
    private String mName;
    private float mFullPrice;
    private float mDiscount;
    private int mInstalments;
    private int mDuration;
    private int mTrialDuration;
    private Renewal mRenewal;
    private String mInappId;

    public Plan(int planId, String name, float fullPrice, float discount,
                int instalments, int duration, int trialDuration, Renewal renewal, String inappId) {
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
     * Reads fields in the order writeToParcel writes them, not in declaration order: the in-app id
     * comes second and the trial duration comes last.
     */
    protected Plan(Parcel in) {
        mPlanId = in.readInt();
        mInappId = in.readString();
        mName = in.readString();
        mFullPrice = in.readFloat();
        mDiscount = in.readFloat();
        mInstalments = in.readInt();
        mDuration = in.readInt();
        // Renewal must itself be Parcelable, and its class loader lets the framework instantiate
        // it.
        mRenewal = in.readParcelable(Renewal.class.getClassLoader());
        mTrialDuration = in.readInt();
    }

    public int getPlanId() {
        return mPlanId;
    }

    public String getInappId () {
        return mInappId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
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

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getTrialDuration() {
        return mTrialDuration;
    }

    public void setTrialDuration(int trialDuration) {
        mTrialDuration = trialDuration;
    }

    public Renewal getRenewal() {
        return mRenewal;
    }

    public int getDurationInMonths() {
        // Integer division by 30 drops partial months before rounding, so 45 gives 1 and 89 gives
        // 2.
        return Math.round(mDuration / 30);
    }

    public int getDiscountInPercentage() {
        // Returns the share of the full price removed by the discount. For example, full price 100
        // and discount 25 give a price of 75, then 75 / 100 * 100 = 75, and 100 - 75 = 25.
        return Math.round(100 - (((getPrice() / mFullPrice) * 100)));
    }

    public float getPrice() {
        return getFullPrice() - getDiscount();
    }

    public float getPricePerInstallment() {
        // Uses float division, so a price of 90 over 3 instalments gives 30, and zero instalments
        // gives infinity rather than an exception.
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
        // Writes the renewal with its class name so the reader can rebuild it; a null renewal is
        // written and read back as null.
        dest.writeParcelable(mRenewal, flags);
        dest.writeInt(mTrialDuration);
    }

    public boolean isFreeTrial() {
        // Any positive trial length counts as a free trial; zero or a negative length does not.
        return mTrialDuration > 0;
    }
}
