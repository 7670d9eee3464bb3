/*
 * Builds a Retrofit instance over a new OkHttp client that carries a single interceptor, with the
 * error-mapping call adapter and a Gson converter. Subclasses call build with their own URL and
 * interceptor. The defaults are the shared baseUrl and a SessionIntcerceptor.
 */
package com.jaldevel.android.mvp.data.nework.api

import com.jaldevel.android.mvp.data.nework.ApiErrorHandlingCallAdapterFactory
import com.jaldevel.android.mvp.data.nework.interceptor.SessionIntcerceptor
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class BaseApi {

    companion object {
        /**
         * Can only be set inside the companion; build's default URL argument reads it on each
         * call.
         */
        var baseUrl: String = "URLBVASE"
            private set
    }

    /**
     * Passing an explicit null for either argument fails at the non-null assertions below rather
     * than falling back to the defaults.
     */
    fun build(url: String? = baseUrl, interceptor: Interceptor? = SessionIntcerceptor()): Retrofit {
        val httpClient = OkHttpClient.Builder().apply {
            addInterceptor(interceptor!!)
        }.build()

        val retrofitBuilder = Retrofit.Builder().baseUrl(url!!).client(httpClient)
                .addCallAdapterFactory(ApiErrorHandlingCallAdapterFactory.create())
                .addConverterFactory(defaultConverterFactory())
        return retrofitBuilder.build()
    }

    private fun defaultConverterFactory(): GsonConverterFactory =
            GsonConverterFactory.create(GsonBuilder().create())

}
