/*
 * Unchecked exception the presenter passes to its callbacks; it carries only a message.
 */
package com.jaldevel.android.evolution;

public class RequestErrorException extends RuntimeException {

    public RequestErrorException(String message) {
        super(message);
    }

}
