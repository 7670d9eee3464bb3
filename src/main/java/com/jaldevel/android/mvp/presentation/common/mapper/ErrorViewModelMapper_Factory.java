/*
 * Builds an ErrorViewModelMapper for Dagger by pulling a Context from the provider each time get()
 * is called, so every call returns a new mapper and nothing is cached here.
 */
package com.jaldevel.android.mvp.presentation.common.mapper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * get() asks contextProvider for a Context on every call and passes it to the mapper's
 * constructor.
 */
public final class ErrorViewModelMapper_Factory implements Factory<ErrorViewModelMapper> {
  private final Provider<Context> contextProvider;

  public ErrorViewModelMapper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ErrorViewModelMapper get() {
    return new ErrorViewModelMapper(contextProvider.get());
  }

  public static ErrorViewModelMapper_Factory create(Provider<Context> contextProvider) {
    return new ErrorViewModelMapper_Factory(contextProvider);
  }
}
