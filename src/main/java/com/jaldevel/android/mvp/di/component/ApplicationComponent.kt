/*
 * A singleton-scoped Dagger component built from ApplicationModule. It exposes the two scheduler
 * wrappers and the application Context to dependents, and it can inject members into
 * DSApplication.
 */
package com.jaldevel.android.mvp.di.component

import android.content.Context

import com.jaldevel.android.DSApplication
import com.jaldevel.android.mvp.di.PostThreadExecutor
import com.jaldevel.android.mvp.di.ThreadExecutor
import com.jaldevel.android.mvp.di.module.ApplicationModule
import com.jaldevel.android.mvp.di.qualifier.ApplicationContext

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {

    fun threadExecutor(): ThreadExecutor
    fun postThreadExecutor(): PostThreadExecutor

    /**
     * The qualifier must match the one on provideApplicationContext; the module provides no
     * unqualified Context, so without it the binding would not resolve.
     */
    @ApplicationContext
    fun context(): Context

    fun inject(androidApplication: DSApplication)
}
