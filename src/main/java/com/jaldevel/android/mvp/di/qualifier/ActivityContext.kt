/*
 * A runtime-retained Dagger qualifier annotation used to tell apart injected values that share a
 * type.
 */
package com.jaldevel.android.mvp.di.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityContext
