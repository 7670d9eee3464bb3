/*
 * Empty EventBus event posted when not every payment in a batch succeeded.
 */
package com.jaldevel.android.data.payment;

public class PaymentSyncFail {
}
