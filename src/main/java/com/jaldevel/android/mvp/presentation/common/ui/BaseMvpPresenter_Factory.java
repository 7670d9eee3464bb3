/*
 * Builds a BaseMvpPresenter for Dagger from two providers: one supplies the ThreadExecutor and the
 * other the PostThreadExecutor. get() resolves both providers on every call and passes them to the
 * constructor in that order, subscribe side first and observe side second. Nothing is cached, so
 * every call returns a new presenter.
 */
package com.jaldevel.android.mvp.presentation.common.ui;

import com.jaldevel.android.mvp.di.PostThreadExecutor;
import com.jaldevel.android.mvp.di.ThreadExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseMvpPresenter_Factory implements Factory<BaseMvpPresenter> {
  private final Provider<ThreadExecutor> subscriberOnProvider;

  private final Provider<PostThreadExecutor> observerOnProvider;

  public BaseMvpPresenter_Factory(
      Provider<ThreadExecutor> subscriberOnProvider,
      Provider<PostThreadExecutor> observerOnProvider) {
    this.subscriberOnProvider = subscriberOnProvider;
    this.observerOnProvider = observerOnProvider;
  }

  @Override
  public BaseMvpPresenter get() {
    // Argument order must match the BaseMvpPresenter constructor: the ThreadExecutor comes first,
    // then the PostThreadExecutor.
    return new BaseMvpPresenter(subscriberOnProvider.get(), observerOnProvider.get());
  }

  public static BaseMvpPresenter_Factory create(
      Provider<ThreadExecutor> subscriberOnProvider,
      Provider<PostThreadExecutor> observerOnProvider) {
    return new BaseMvpPresenter_Factory(subscriberOnProvider, observerOnProvider);
  }
}
