/*
 * A runtime-retained Dagger scope annotation that any component can declare and bindings can be
 * tied to.
 */
package com.jaldevel.android.mvp.di.qualifier

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
