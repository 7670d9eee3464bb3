/*
 * A runtime-retained qualifier on the DSApplication-backed Context that ApplicationModule
 * provides.
 */
package com.jaldevel.android.mvp.di.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationContext
