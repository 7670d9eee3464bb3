/*
 * Runs a payment for a list of purchases on the IntentService worker thread, one queued intent at
 * a time. startPerformPayment packs the list and the action into an intent and starts the service;
 * onHandleIntent checks the action, and handlePerformPayment unpacks the list and hands it, with
 * the application context, to a new SubscriptionService from Injector.
 */
package com.jaldevel.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldevel.android.model.payment.SubscriptionService;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.Purchase;

import java.util.ArrayList;

public class SubscriptionIntentService extends IntentService {

    private static final String EXTRA_PURCHASE = "EXTRA_PURCHASE";
    private static final String ACTION_PERFORM_PAYMENT = "ACTION_PERFORM_PAYMENT";

    public SubscriptionIntentService() {
        super(SubscriptionIntentService.class.getName());
    }

    public SubscriptionIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction().equals(ACTION_PERFORM_PAYMENT)) {
            handlePerformPayment(intent);
        }
    }

    private void handlePerformPayment(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Reads the list back under the same key startPerformPayment wrote it to; a null or
            // empty list ends the work without building a service.
            ArrayList<Purchase> purchases = extras.getParcelableArrayList(EXTRA_PURCHASE);
            if (purchases != null && !purchases.isEmpty()) {
                SubscriptionService subscriptionService = Injector.provideSubscriptionService();
                subscriptionService.performPayment(purchases, getApplicationContext());
            }
        }
    }

    /**
     * Purchase must be Parcelable for the list to go into the intent as a parcelable list extra.
     */
    public static void startPerformPayment(Context context, ArrayList<Purchase> purchases) {
        Intent intent = new Intent(context, SubscriptionIntentService.class);
        intent.setAction(ACTION_PERFORM_PAYMENT);
        intent.putParcelableArrayListExtra(EXTRA_PURCHASE, purchases);
        context.startService(intent);
    }
}
