/*
 * Contract for submitting a list of Purchase records as payments, given a Context.
 */
package com.jaldevel.android.data.payment;

import android.content.Context;

import com.jaldevel.android.helper.Purchase;

import java.util.ArrayList;

public interface SubscriptionService {
    void performPayment(ArrayList<Purchase> listPaymentM, Context c);
}
