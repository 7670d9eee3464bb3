/*
 * Declares an unchecked exception type with no message, cause or extra fields.
 */
package com.jaldevel.android.mvp.data.nework.exception

class EmptyStateException : RuntimeException()
