/*
 * An OkHttp interceptor that adds a JSON Content-Type header to every request before it proceeds
 * down the chain. It hands back the response untouched.
 */
package com.jaldevel.android.mvp.data.nework.interceptor

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class SessionIntcerceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(createRequest(request))
        return response
    }

    private fun createRequest(original: Request): Request {
        val builder = original.newBuilder()

        with(builder) {
            addHeader(this,"Content-Type", "application/json")
        }

        return builder.build()
    }

    /**
     * A null value adds nothing. A non-null value is appended rather than replacing an existing
     * Content-Type.
     */
    private fun addHeader(builder: Request.Builder?, key: String, value: String?) {
        value?.let { builder?.addHeader(key, value) }
    }
}
