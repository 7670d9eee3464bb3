/*
 * Sends each Purchase in a list to V2SubscriptionApi. Once every call has finished, whether it
 * succeeded or not, it stores a sync-fail flag in preferences and posts PaymentSyncSuccess or
 * PaymentSyncFail on the default EventBus. An AtomicInteger shared by one batch's callbacks counts
 * finished calls, and the instance field successCounter counts successes. The call that completes
 * the batch resets successCounter to zero.
 */
package com.jaldevel.android.data.payment;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.Purchase;
import com.jaldevel.android.network.V2SubscriptionApi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionServiceImpl implements SubscriptionService{
    private final V2SubscriptionApi dsSubscriptionApi;
    private final Logger logger;

    public SubscriptionServiceImpl() {
        dsSubscriptionApi = Injector.provideDSSubscriptionApi();
        logger = Injector.provideLogger();
    }

    int successCounter = 0;

    @Override
    public void performPayment(ArrayList<Purchase> listPaymentM, final Context c) {
        // A null or empty list returns at once, without posting an event or changing the sync-fail
        // flag.
        if(listPaymentM != null && listPaymentM.size()> 0) {

            final int count = listPaymentM.size();
            // Shared by all callbacks of this batch. This count, not successCounter, decides when
            // the batch is finished.
            final AtomicInteger completed = new AtomicInteger();
            for (int i = 0; i < count; i++) {
                try {
                    Purchase paymentM = listPaymentM.get(i);

                    dsSubscriptionApi.performPayment(paymentM, new Callback<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            successCounter++;
                            onPaymentCompleted(completed, count, c);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            onPaymentCompleted(completed, count, c);
                        }
                    });

                } catch (Exception e) {
                    logger.log(e);
                    // A purchase whose request throws before a callback runs still counts as
                    // finished, so the batch can reach its total.
                    onPaymentCompleted(completed, count, c);
                }
            }
        }
    }

    private void onPaymentCompleted(AtomicInteger completed, int count, Context c) {
        // Only the call whose increment reaches count reports the result. Example: with 3
        // purchases, the third completion sees 3; if 2 of them succeeded, 3 != 2, so
        // PaymentSyncFail is posted.
        if (completed.incrementAndGet() == count) {
            int totalPayments = count;

            try {
                // PaymentSyncSuccess is posted, and the stored sync-fail flag cleared, only when
                // the count equals the number of purchases; otherwise the flag is set.
                if (totalPayments != successCounter) {
                    Injector.providePreferencesHelper(c).putSyncFail(true);
                    EventBus.getDefault().post(new PaymentSyncFail());
                } else {
                    Injector.providePreferencesHelper(c).putSyncFail(false);
                    EventBus.getDefault().post(new PaymentSyncSuccess());
                }
            } catch (Exception e) {
                logger.log(e);
               return;
            } finally {
                // Runs even when the preferences write or the post throws, so successes are not
                // carried over into the next batch.
                successCounter = 0;
            }
        }
    }
}
