/*
 * Builds a SenderViewModelMapper from an Android Context obtained from an injected provider. Each
 * get call fetches the Context anew and returns a new mapper.
 */
package com.jaldevel.android.mvp.presentation.chat;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SenderViewModelMapper_Factory implements Factory<SenderViewModelMapper> {
  private final Provider<Context> contextProvider;

  public SenderViewModelMapper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SenderViewModelMapper get() {
    return new SenderViewModelMapper(contextProvider.get());
  }

  public static SenderViewModelMapper_Factory create(Provider<Context> contextProvider) {
    return new SenderViewModelMapper_Factory(contextProvider);
  }
}
