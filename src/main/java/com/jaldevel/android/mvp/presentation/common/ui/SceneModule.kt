/*
 * Dagger module that binds the Context passed to its constructor as the per-scene activity
 * context; it is open so subclasses can add providers.
 */
package com.jaldevel.android.mvp.presentation.common.ui

import android.content.Context

import com.jaldevel.android.mvp.di.qualifier.ActivityContext
import com.jaldevel.android.mvp.di.qualifier.PerScene

import dagger.Module
import dagger.Provides

@Module
open class SceneModule(protected val context: Context) {

    @PerScene
    @Provides
    @ActivityContext
    fun provideActivityContext() = context
}
