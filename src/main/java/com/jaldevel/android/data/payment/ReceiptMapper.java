/*
 * Empty class with no fields or methods, so it has no behavior.
 */
package com.jaldevel.android.data.payment;

public class ReceiptMapper {
}
