package com.jaldevel.android.data.login;

/**
 * Answer of the "e-mail already registered" check. Callers read nothing from it: a success
 * means the e-mail has an account, an error means it has none.
 */
public class RegisteredEmail {
}
