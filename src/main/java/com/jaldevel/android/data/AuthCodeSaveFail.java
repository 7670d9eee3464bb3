/*
 * Event that carries the exception from a failed saveAuthCode call to EventBus subscribers.
 */
package com.jaldevel.android.data;

public class AuthCodeSaveFail {

    private final Exception exception;

    public AuthCodeSaveFail(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
