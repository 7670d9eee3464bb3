/*
 * Translates a failure from a Retrofit or OkHttp call into an app exception. The checks run in
 * order: HTTP status errors, then socket timeouts, then other I/O errors. Anything else is
 * returned unchanged.
 */
package com.jaldevel.android.mvp.data.nework

import com.jaldevel.android.mvp.data.nework.exception.NoInternetException
import com.jaldevel.android.mvp.data.nework.exception.UnauthorizedException
import com.jaldevel.android.mvp.data.nework.exception.UnexpectedException
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import retrofit2.HttpException

/**
 * Singleton that maps network exceptions to the app's exceptions.
 */
object ApiExceptionMapper {

    fun map(throwable: Throwable): Throwable {
        if (throwable is HttpException){
            // Only status 401 has its own type; a 404 or 500, for example, becomes
            // UnexpectedException.
            return when (throwable.code()){
                401 -> UnauthorizedException()
                else -> UnexpectedException()
            }
        }

        // Must come before the IOException check, because SocketTimeoutException is a subclass of
        // IOException; otherwise timeouts would become NoInternetException.
        if (throwable is SocketTimeoutException) {
            return TimeoutException()
        }
        return if (throwable is IOException) {
            NoInternetException()
        } else {
            throwable
        }
    }

}
