package com.jaldevel.android.model.payment;

import android.content.Context;

import com.jaldevel.android.util.Purchase;

import java.util.ArrayList;

/**
 * Manages subscriptions for the application.
 */
public interface SubscriptionService {

    /**
     * Executes all subscriptions purchases from a list.
     */
    void performPayment(ArrayList<Purchase> purchases, final Context context);

}
