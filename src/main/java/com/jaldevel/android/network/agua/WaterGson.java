/*
 * Pairs a water quantity with its date for JSON exchange through Gson, and neither value changes
 * after construction.
 */
package com.jaldevel.android.network.agua;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WaterGson {

    @Expose
    @SerializedName("Quantidade")
    private int mQuantity;

    /**
     * Its JSON text form follows the date format set on the Gson instance that reads or writes it.
     */
    @Expose
    @SerializedName("Data")
    private Date mDate;

    public WaterGson(Date date, int quantity) {
        mDate = date;
        mQuantity = quantity;
    }

    public Date getDate() {
        return mDate;
    }

    public int getQuantity() {
        return mQuantity;
    }
}
