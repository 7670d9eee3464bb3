/*
 * Empty event AuthService posts once an auth code is sent; the type alone carries meaning.
 */
package com.jaldevel.android.model;

public class AuthCodeSaveSuccess {
}
