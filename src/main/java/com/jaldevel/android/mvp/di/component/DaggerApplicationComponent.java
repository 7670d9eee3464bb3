/*
 * Wires the application-wide dependencies from one ApplicationModule: callers go builder(), then
 * applicationModule(module), then build(), and the component then serves the two executors and the
 * application context. initialize wraps each executor factory in DoubleCheck, so the first get()
 * asks the module and every later get() returns that same instance. context() calls the module
 * anew on each call, which is why the module reference is kept after construction.
 */
package com.jaldevel.android.mvp.di.component;

import android.content.Context;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.mvp.di.PostThreadExecutor;
import com.jaldevel.android.mvp.di.ThreadExecutor;
import com.jaldevel.android.mvp.di.module.ApplicationModule;
import com.jaldevel.android.mvp.di.module.ApplicationModule_ProvideObserverOnExecutionThreadFactory;
import com.jaldevel.android.mvp.di.module.ApplicationModule_ProvideSubscriberOnThreadExecutorFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private ApplicationModule applicationModule;

  /**
   * Both executors are @Singleton, so each is created once, on first use, and shared.
   */
  private Provider<ThreadExecutor> provideSubscriberOnThreadExecutorProvider;

  private Provider<PostThreadExecutor> provideObserverOnExecutionThreadProvider;

  /**
   * Only build reaches this, and only after the module was set, so initialize never sees a null
   * module.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.applicationModule = builder.applicationModule;
    this.provideSubscriberOnThreadExecutorProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSubscriberOnThreadExecutorFactory.create(
                builder.applicationModule));
    this.provideObserverOnExecutionThreadProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideObserverOnExecutionThreadFactory.create(
                builder.applicationModule));
  }

  @Override
  public ThreadExecutor threadExecutor() {
    return provideSubscriberOnThreadExecutorProvider.get();
  }

  @Override
  public PostThreadExecutor postThreadExecutor() {
    return provideObserverOnExecutionThreadProvider.get();
  }

  /**
   * Unscoped: asks the module each time.
   */
  @Override
  public Context context() {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of handing null to the caller.
    return Preconditions.checkNotNull(
        applicationModule.provideApplicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * DSApplication has no @Inject members, so there is nothing to inject.
   */
  @Override
  public void inject(DSApplication androidApplication) {}

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      // The module takes the application, so it must be given; building without it fails at once
      // with IllegalStateException naming that class.
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected here at once with NullPointerException, so the check in build
      // fires only when this method was never called.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
