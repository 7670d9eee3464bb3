/*
 * Empty event that AuthService posts once the auth code has been sent.
 */
package com.jaldevel.android.data;

public class AuthCodeSaveSuccess {
}
