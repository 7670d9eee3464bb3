/*
 * Carries an unclassified exception, which getData returns unchanged.
 */
package com.jaldevel.android.data;

public class UnknownError {
    private final Exception mException;

    public UnknownError(Exception error) {
        mException = error;
    }

    public Exception getData() {
        return mException;
    }
}
