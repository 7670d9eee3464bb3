/*
 * Carries a water-consumption analysis result that Gson maps from JSON and that callers read
 * through getters; it can also be rebuilt from an Android Parcel.
 */
package com.jaldevel.android.network.agua;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WaterConsumptionAnalysisGson {

    @Expose
    @SerializedName("Mensagem")
    private String mMessage;

    @Expose
    @SerializedName("Total")
    private int mTotal;

    @Expose
    @SerializedName("MensagemInserir")
    private String mInsertMessage;

    @Expose
    @SerializedName("MensagemNaoInserir")
    private String mNotInsertMessage;

    /**
     * Leaves mMessage null, so only Gson parsing or the Parcel constructor fills it.
     */
    public WaterConsumptionAnalysisGson(int total, String insertMessage, String notInsertMessage) {
        mTotal = total;
        mInsertMessage = insertMessage;
        mNotInsertMessage = notInsertMessage;
    }

    /**
     * Reads total, then message, insert message and not-insert message, so the parcel must have
     * been written in exactly that order.
     */
    protected WaterConsumptionAnalysisGson(Parcel in) {
        mTotal = in.readInt();
        mMessage = in.readString();
        mInsertMessage = in.readString();
        mNotInsertMessage = in.readString();
    }

    public String getMessage() {
        return mMessage;
    }

    public int getTotal() {
        return mTotal;
    }

    public String getInsertMessage() {
        return mInsertMessage;
    }

    public String getNotInsertMessage() {
        return mNotInsertMessage;
    }
}
