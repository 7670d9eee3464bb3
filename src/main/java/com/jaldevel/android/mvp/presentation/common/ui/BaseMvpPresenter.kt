package com.jaldevel.android.mvp.presentation.common.ui

import com.jaldevel.android.mvp.di.PostThreadExecutor
import com.jaldevel.android.mvp.di.ThreadExecutor

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * Runs a presenter's work on the subscribe-on executor and delivers results on the observe-on
 * executor. Subscriptions are collected in compositeDisposable.
 */
open class BaseMvpPresenter @Inject constructor(
    private val subscriberOn: ThreadExecutor,
    private val observerOn: PostThreadExecutor
) {

    protected val compositeDisposable: CompositeDisposable = CompositeDisposable()

    protected fun <T> execute(single: Single<T>): Single<T> {
        return single
            .subscribeOn(subscriberOn.scheduler)
            .observeOn(observerOn.scheduler)
    }
}
