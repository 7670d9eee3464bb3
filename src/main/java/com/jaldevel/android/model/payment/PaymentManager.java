/*
 * Declares an empty payment manager type with no state or behaviour.
 */
package com.jaldevel.android.model.payment;

public class PaymentManager {
}
