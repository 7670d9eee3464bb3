/*
 * A checked exception, with a message, for a user already registered.
 */
package com.jaldevel.android.login;

@SuppressWarnings("WeakerAccess")
public class UserAlreadyRegisteredException extends Exception { public UserAlreadyRegisteredException(String message) { super(message); } }
