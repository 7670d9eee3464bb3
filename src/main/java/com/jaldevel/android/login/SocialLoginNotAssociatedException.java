/*
 * A checked exception, with a message, for an unassociated social login.
 */
package com.jaldevel.android.login;

@SuppressWarnings("WeakerAccess")
public class SocialLoginNotAssociatedException extends Exception { public SocialLoginNotAssociatedException(String message) { super(message); } }
