package com.jaldevel.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An in-app purchase as Google Play reports it, plus the web flow it was bought from. It is the
 * body of the in-app sync call and travels in intents, so it is Parcelable. The billing stand-in
 * (see IabHelper) never returns one.
 */
public class Purchase implements Parcelable {

    private String orderId;
    private String developerPayload;
    private String originalJson;
    private String flowOnWeb;

    protected Purchase(Parcel in) {
        orderId = in.readString();
        developerPayload = in.readString();
        originalJson = in.readString();
        flowOnWeb = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * The purchase data JSON exactly as Google Play signed it.
     */
    public String getOriginalJson() {
        return originalJson;
    }

    public void setFlowOnWeb(String flowOnWeb) {
        this.flowOnWeb = flowOnWeb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(developerPayload);
        dest.writeString(originalJson);
        dest.writeString(flowOnWeb);
    }

    public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
        @Override
        public Purchase createFromParcel(Parcel in) {
            return new Purchase(in);
        }

        @Override
        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }
    };

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
