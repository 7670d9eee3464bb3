/*
 * A checked exception that carries only a message, for failed requests.
 */
package com.jaldevel.android.login;

@SuppressWarnings("WeakerAccess")
public class RequestException extends Exception { public RequestException(String message) { super(message); } }
