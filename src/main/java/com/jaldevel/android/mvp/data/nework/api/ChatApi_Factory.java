/*
 * Builds a ChatApi around a ChatEntityRequestMapper taken from an injected provider. The provider
 * is asked again on every get call, so that provider decides whether ChatApi instances share one
 * mapper.
 */
package com.jaldevel.android.mvp.data.nework.api;

import com.jaldevel.android.mvp.data.mapper.ChatEntityRequestMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatApi_Factory implements Factory<ChatApi> {
  private final Provider<ChatEntityRequestMapper> chatEntityRequestMapperProvider;

  public ChatApi_Factory(Provider<ChatEntityRequestMapper> chatEntityRequestMapperProvider) {
    this.chatEntityRequestMapperProvider = chatEntityRequestMapperProvider;
  }

  @Override
  public ChatApi get() {
    // A new ChatApi is created on each call and nothing is cached here.
    return new ChatApi(chatEntityRequestMapperProvider.get());
  }

  public static ChatApi_Factory create(Provider<ChatEntityRequestMapper> chatEntityRequestMapperProvider) {
    return new ChatApi_Factory(chatEntityRequestMapperProvider);
  }
}
