/*
 * An empty event that SubscriptionServiceImpl posts once every purchase in a batch has succeeded.
 */
package com.jaldevel.android.model.payment;

public class PaymentSyncSuccess {
}
