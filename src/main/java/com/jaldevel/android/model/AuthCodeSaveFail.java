/*
 * Event carrying the exception that made AuthService.saveAuthCode fail, posted on the default
 * EventBus.
 */
package com.jaldevel.android.model;

public class AuthCodeSaveFail {

    private final Exception exception;

    public AuthCodeSaveFail(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
