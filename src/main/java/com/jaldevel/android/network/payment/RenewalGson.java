package com.jaldevel.android.network.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON form of a plan's renewal terms, read under the key Renovacao of PlanGson and ReceiptGson
 * as {"Duracao", "Preco"} (the shape coupon.data.Renovacao reads too).
 */
public class RenewalGson {

    @Expose
    @SerializedName("Duracao")
    private int duration;

    @Expose
    @SerializedName("Preco")
    private float price;

    public RenewalGson(int duration, float price) {
        this.duration = duration;
        this.price = price;
    }

    public int getDuration() {
        return duration;
    }

    public float getPrice() {
        return price;
    }
}
