/*
 * Holds one RxJava Scheduler; ApplicationModule builds it around the Android main thread.
 */
package com.jaldevel.android.mvp.di

import io.reactivex.Scheduler

class PostThreadExecutor(val scheduler: Scheduler)
