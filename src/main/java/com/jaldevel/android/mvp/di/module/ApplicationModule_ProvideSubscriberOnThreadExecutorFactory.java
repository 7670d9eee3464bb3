/*
 * Exposes ApplicationModule.provideSubscriberOnThreadExecutor, which takes no arguments, as a
 * factory of ThreadExecutor. Every get call invokes the module method afresh and throws if it
 * returns null. The static proxy offers the same call and check given just a module instance.
 */
package com.jaldevel.android.mvp.di.module;

import com.jaldevel.android.mvp.di.ThreadExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideSubscriberOnThreadExecutorFactory
    implements Factory<ThreadExecutor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSubscriberOnThreadExecutorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ThreadExecutor get() {
    return Preconditions.checkNotNull(
        module.provideSubscriberOnThreadExecutor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideSubscriberOnThreadExecutorFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideSubscriberOnThreadExecutorFactory(module);
  }

  public static ThreadExecutor proxyProvideSubscriberOnThreadExecutor(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSubscriberOnThreadExecutor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
