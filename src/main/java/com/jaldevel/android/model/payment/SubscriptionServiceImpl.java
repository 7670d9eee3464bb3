/*
 * Sends one asynchronous payment request per purchase and posts a single result after all of them
 * report back. Each callback, and each request that throws before it is sent, counts toward a
 * shared completion counter. The last completion compares the success count with the batch size.
 * Only a fully successful batch clears the sync-fail preference and posts a success event; any
 * other outcome posts a fail event.
 */
package com.jaldevel.android.model.payment;

import android.content.Context;

import com.jaldevel.android.network.V2SubscriptionApiProxy;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.Logger;
import com.jaldevel.android.util.Purchase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends a list of subscription purchases to the server and posts a sync success or fail event.
 */
public class SubscriptionServiceImpl implements SubscriptionService {

    /**
     * Counts successful responses for the current batch and is reset to 0 once the batch result
     * has been posted.
     */
    int successCounter = 0;
    private final V2SubscriptionApiProxy dsSubscriptionApi = Injector.provideDSSubscriptionApi();
    private final Logger logger = Injector.provideLogger();

    @Override
    public void performPayment(final ArrayList<Purchase> purchases, final Context context) {
        // A null or empty list sends nothing and posts no event.
        if (purchases != null && purchases.size() > 0) {
            final int pSize = purchases.size();
            // A new counter is created on each call, so each batch tracks its own completions.
            final AtomicInteger completed = new AtomicInteger();
            for (int i = 0; i < pSize; i++) {
                try {
                    final Purchase purchase = purchases.get(i);
                    dsSubscriptionApi.performPayment(purchase, new Callback<Response>() {
                        @Override
                        public void success(Response serverResponse, Response response) {
                            successCounter++;
                            onPaymentCompleted(completed, pSize, context);
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            onPaymentCompleted(completed, pSize, context);
                        }
                    });
                } catch (Exception e) {
                    // Without this step, a request that throws would never complete the batch, so
                    // it is counted as a finished, unsuccessful payment.
                    logger.log(e);
                    onPaymentCompleted(completed, pSize, context);
                }
            }
        }
    }

    private void onPaymentCompleted(AtomicInteger completed, int pSize, Context context) {
        // Only the completion that brings the count to the batch size reports. With 3 purchases,
        // the third one posts the result, whatever order they finish in.
        if (completed.incrementAndGet() == pSize) {
            try {
                // For example, 2 successes out of 3 posts PaymentSyncFail and leaves the
                // preference unchanged.
                if (pSize == successCounter) {
                    Injector.providePreferencesHelper(context).putSyncFail(false);
                    EventBus.getDefault().post(new PaymentSyncSuccess());
                } else {
                    EventBus.getDefault().post(new PaymentSyncFail());
                }
            } catch (Exception e) {
                logger.log(e);
            } finally {
                // Runs even when posting throws, so the next batch starts counting from 0.
                successCounter = 0;
            }
        }
    }
}
