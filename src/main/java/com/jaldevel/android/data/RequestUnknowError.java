/*
 * Empty class: an instance conveys nothing beyond its own type.
 */
package com.jaldevel.android.data;

public class RequestUnknowError {
}
