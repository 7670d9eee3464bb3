/*
 * Wraps one exception, set at construction and returned unchanged by getData.
 */
package com.jaldevel.android.model;

public class UnknownError {
    private final Exception mException;

    public UnknownError(Exception exception) {
        mException = exception;
    }

    public Exception getData() {
        return mException;
    }
}
