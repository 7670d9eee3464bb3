package com.jaldevel.android.data;

import java.util.Date;

/**
 * A weighing to send: the weight and the date it was taken. WeightDateMapper turns it into the
 * WeightDateGson that is sent.
 */
public class WeightDate {

    private float weight;
    private Date date;

    public WeightDate(float weight, Date date) {
        this.weight = weight;
        this.date = date;
    }

    public float getWeight() {
        return weight;
    }

    public Date getDate() {
        return date;
    }
}
