/*
 * Declares an unchecked exception type built with the no-argument RuntimeException constructor.
 */
package com.jaldevel.android.mvp.data.nework.exception

class UnexpectedException : RuntimeException()
