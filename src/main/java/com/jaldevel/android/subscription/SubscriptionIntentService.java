/*
 * Moves purchase lists to background delivery. startPerformPayment packs the list into an intent
 * with a fixed action and enqueues it under JOB_ID. JobIntentService later calls onHandleWork away
 * from the main thread, which unpacks the list and hands it to the subscription service's
 * performPayment.
 */
package com.jaldevel.android.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jaldevel.android.Injector;
import com.jaldevel.android.helper.Purchase;

import java.util.ArrayList;

public class SubscriptionIntentService extends JobIntentService {
    public static final int JOB_ID = 5;

    private static final String ACTION_PERFORM_PAYMENT = "ACTION_PERFORM_PAYMENT";
    private static final String EXTRA_PURCHASE = "EXTRA_PURCHASE";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SubscriptionIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Intents carrying any other action are ignored.
        if (intent.getAction().equals(ACTION_PERFORM_PAYMENT)) {
            handlePerformPayment(intent);
        }
    }

    private void handlePerformPayment(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra == null) {
            return;
        }

        ArrayList<Purchase> purchaseList = extra.getParcelableArrayList(EXTRA_PURCHASE);
        // Missing extras or an empty list end the work without calling the service.
        if(purchaseList == null || purchaseList.isEmpty()){
            return;
        }

        // The application context is passed so the work does not hold on to this service instance.
        Injector.provideSubscriptionService().performPayment(purchaseList, getApplicationContext());
    }

    public static void startPerformPayment(Context context, ArrayList<Purchase> purchaseList) {
        Intent intent = new Intent(context, SubscriptionIntentService.class);

        intent.setAction(ACTION_PERFORM_PAYMENT);
        intent.putParcelableArrayListExtra(EXTRA_PURCHASE, purchaseList);

        SubscriptionIntentService.enqueueWork(context, intent);
    }
}
