/*
 * Checked exception whose message describes a rejected login.
 */
package com.jaldevel.android.login;

public class InvalidLoginException extends Exception {

    public InvalidLoginException(String detailMessage) {
        super(detailMessage);
    }

}
