/*
 * Declares an unchecked exception type that carries no message and no cause.
 */
package com.jaldevel.android.mvp.data.nework.exception

class NoInternetException : RuntimeException()
