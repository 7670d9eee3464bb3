/*
 * Declares a receipt mapper class that has no members.
 */
package com.jaldevel.android.model.payment;

public class ReceiptMapper {
}
