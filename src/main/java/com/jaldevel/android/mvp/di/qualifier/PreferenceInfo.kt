/*
 * A runtime-retained qualifier annotation for telling apart injected bindings of the same type.
 */
package com.jaldevel.android.mvp.di.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class PreferenceInfo
