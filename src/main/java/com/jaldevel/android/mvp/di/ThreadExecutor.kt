/*
 * Holds one RxJava Scheduler; ApplicationModule builds it around Schedulers.io().
 */
package com.jaldevel.android.mvp.di

import io.reactivex.Scheduler

class ThreadExecutor(val scheduler: Scheduler)
