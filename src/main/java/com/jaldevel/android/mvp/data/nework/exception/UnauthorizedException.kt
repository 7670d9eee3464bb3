/*
 * Declares an unchecked exception type with no fields, constructor arguments or message.
 */
package com.jaldevel.android.mvp.data.nework.exception

class UnauthorizedException : RuntimeException()
