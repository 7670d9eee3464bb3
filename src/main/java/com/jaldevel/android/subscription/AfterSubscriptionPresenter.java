/*
 * Drives the post-subscription screen from the result code the view holds. start registers with
 * EventBus, then shows the success card or begins in-app billing setup, whose completion shows the
 * sync-failure card. A sync tap queries the billing inventory and hands any purchases to
 * SubscriptionIntentService while a loading dialog shows. Outcomes arrive as PaymentSyncSuccess or
 * PaymentSyncFail events on the main thread, delivered only between start and stop.
 */
package com.jaldevel.android.subscription;

import android.content.Context;

import com.jaldevel.android.data.payment.PaymentSyncFail;
import com.jaldevel.android.data.payment.PaymentSyncSuccess;
import com.jaldevel.android.helper.IabHelper;
import com.jaldevel.android.helper.IabResult;
import com.jaldevel.android.helper.Inventory;
import com.jaldevel.android.helper.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AfterSubscriptionPresenter implements AfterSubscriptionContract.Actions, IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {

    private static final String TAG = AfterSubscriptionPresenter.class.getName();

    /**
     * These are the codes compared with view.getSubscriptionSuccess(). Any other value makes start
     * show nothing.
     */
    public static final int NEW_SUBSCRIPTION_SUCESS = 1;
    public static final int NEW_SUBSCRIPTION_FAIL = 2;

    private final AfterSubscriptionContract.View view;
    private final Context context;
    private final IabHelper iabHelper;

    public AfterSubscriptionPresenter(AfterSubscriptionContract.View view, Context context) {
        iabHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        this.view = view;
        this.context = context;
    }

    @Override
    public void onSyncClick() {
        try {
            // If the query throws, for instance because billing setup has not run, setup runs
            // first and the query is retried once on success. A failed setup shows the sync-fail
            // dialog instead.
            iabHelper.queryInventoryAsync(this);
        } catch (Exception e) {
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        iabHelper.queryInventoryAsync(AfterSubscriptionPresenter.this);
                    } else {
                        view.showSyncFailDialog();
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        // Registering here is what lets the onEventMainThread handlers receive results, so start
        // must precede any sync.
        EventBus.getDefault().register(this);
        if (view.getSubscriptionSuccess() == NEW_SUBSCRIPTION_SUCESS) {
            view.showSubscriptionSuccessCard();
        } else if (view.getSubscriptionSuccess() == NEW_SUBSCRIPTION_FAIL) {
            try {
                iabHelper.startSetup(this);
            } catch (Exception e) {
                view.showSubscriptionSyncFailCard();
            }
        }

    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        view.showSubscriptionSyncFailCard();
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (view == null) {
            return;
        }
        // All purchases are copied into an ArrayList and sent for payment processing. An empty
        // list or a null inventory ends in the sync-fail dialog, and only the empty case logs the
        // result.
        if (inv != null) {
            List allPurchases = inv.getAllPurchases();
            if (allPurchases != null && allPurchases.size() > 0) {
                ArrayList mPurchases = new ArrayList<>(allPurchases);
                SubscriptionIntentService.startPerformPayment(context, mPurchases);
                view.showLoadingDialog();
            } else {
                logIABError(result);
                view.showSyncFailDialog();
            }
        } else {
            view.showSyncFailDialog();
        }
    }

    private void logIABError(IabResult result) {
        Logger.logIABResult(result, TAG);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. It closes the
     * loading dialog opened in onQueryInventoryFinished.
     */
    public void onEventMainThread(PaymentSyncFail event) {
        view.hideLoadingDialog();
        view.showSyncFailDialog();
    }

    /**
     * A successful sync closes the loading dialog and removes the failure card that start may have
     * shown.
     */
    public void onEventMainThread(PaymentSyncSuccess event) {
        view.hideLoadingDialog();
        view.hideSubscriptionSyncFailCard();
    }
}
