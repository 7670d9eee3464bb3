/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.jaldevel.android.model;

public class UserUnauthorized {

}
