/*
 * Exposes ApplicationModule.provideObserverOnExecutionThread, which takes no inputs, as a factory
 * of PostThreadExecutor. get calls the module method each time without caching and fails on a null
 * result. The static proxy performs the same call and check when only the module instance is at
 * hand.
 */
package com.jaldevel.android.mvp.di.module;

import com.jaldevel.android.mvp.di.PostThreadExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideObserverOnExecutionThreadFactory
    implements Factory<PostThreadExecutor> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideObserverOnExecutionThreadFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PostThreadExecutor get() {
    return Preconditions.checkNotNull(
        module.provideObserverOnExecutionThread(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideObserverOnExecutionThreadFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideObserverOnExecutionThreadFactory(module);
  }

  public static PostThreadExecutor proxyProvideObserverOnExecutionThread(
      ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideObserverOnExecutionThread(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
