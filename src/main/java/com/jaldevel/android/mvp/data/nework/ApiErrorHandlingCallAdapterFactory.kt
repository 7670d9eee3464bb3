/*
 * Wraps Retrofit's RxJava 2 call adapter so that errors from the returned Single are rewritten by
 * ApiExceptionMapper before subscribers see them. Each factory creates one stock
 * RxJava2CallAdapterFactory, asks it for the adapter on every lookup, and wraps that adapter in
 * RxCallAdapterWrapper.
 */
package com.jaldevel.android.mvp.data.nework

import io.reactivex.Single
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ApiErrorHandlingCallAdapterFactory : CallAdapter.Factory() {
    private val original: RxJava2CallAdapterFactory

    init {
        original = RxJava2CallAdapterFactory.create()
    }

    override fun get(returnType: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): CallAdapter<in Any, out Any>? {
        return RxCallAdapterWrapper(original.get(returnType!!, annotations!!, retrofit!!) as CallAdapter<in Any, out Any>)
    }

    companion object {

        fun create(): CallAdapter.Factory {
            return ApiErrorHandlingCallAdapterFactory()
        }
    }

    /**
     * Map the network exceptions to friendlier one. Keep other exceptions unmodified.
     */
    private class RxCallAdapterWrapper(private val wrapped: CallAdapter<in Any, out Any>) : CallAdapter<Any, Single<Any>> {

        override fun responseType(): Type {
            return wrapped.responseType()!!
        }

        override fun adapt(call: Call<Any>): Single<Any> {
            // Only the error path changes: success values pass through, while any error is
            // replaced by the mapper's result, e.g. an HTTP 401 becomes UnauthorizedException.
            return (wrapped.adapt(call) as Single<Any>).onErrorResumeNext { Single.error(ApiExceptionMapper.map(it)) }
        }
    }
}
