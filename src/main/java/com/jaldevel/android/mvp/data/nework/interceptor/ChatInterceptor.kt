/*
 * An OkHttp interceptor that rebuilds each outgoing request with three fixed headers added and
 * passes it down the chain. It returns the response exactly as received. Each header value is a
 * non-null literal, so all three are always added.
 */
package com.jaldevel.android.mvp.data.nework.interceptor

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ChatInterceptor : Interceptor {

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
            addHeader(this,"Authorization", "Token YOUR_CHAT_API_TOKEN")
            addHeader(this, "app-name", "dietaesaude")
        }

        return builder.build()
    }

    /**
     * A null value is skipped. Otherwise OkHttp's addHeader appends, so a header of the same name
     * already on the request stays alongside the new one.
     */
    private fun addHeader(builder: Request.Builder?, key: String, value: String?) {
        value?.let { builder?.addHeader(key, value) }
    }
}
