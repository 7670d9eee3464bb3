/*
 * Empty EventBus event posted when every payment in a batch succeeded.
 */
package com.jaldevel.android.data.payment;

public class PaymentSyncSuccess {
}
