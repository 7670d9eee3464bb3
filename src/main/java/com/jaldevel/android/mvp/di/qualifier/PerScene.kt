/*
 * A runtime-retained Dagger scope that ApplicationModule puts on its ChatApi and ChatRepository
 * providers.
 */
package com.jaldevel.android.mvp.di.qualifier

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerScene
