/*
 * Builds a BaseRepository from an Android Context taken from an injected provider. Each get call
 * constructs a new repository and fetches the Context from the provider at that moment.
 */
package com.jaldevel.android.mvp.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseRepository_Factory implements Factory<BaseRepository> {
  private final Provider<Context> contextProvider;

  public BaseRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BaseRepository get() {
    return new BaseRepository(contextProvider.get());
  }

  public static BaseRepository_Factory create(Provider<Context> contextProvider) {
    return new BaseRepository_Factory(contextProvider);
  }
}
