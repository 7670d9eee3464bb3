/*
 * Builds a ChatMessageViewModelMapper from a Context and a SenderViewModelMapper, each taken from
 * its own provider. On every get call both providers are asked, Context first and then the sender
 * mapper. The two values are passed to the constructor in that order, so each call yields a new
 * mapper.
 */
package com.jaldevel.android.mvp.presentation.chat;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatMessageViewModelMapper_Factory implements Factory<ChatMessageViewModelMapper> {
  private final Provider<Context> contextProvider;

  private final Provider<SenderViewModelMapper> senderViewModelMapperProvider;

  public ChatMessageViewModelMapper_Factory(
      Provider<Context> contextProvider, Provider<SenderViewModelMapper> senderViewModelMapperProvider) {
    this.contextProvider = contextProvider;
    this.senderViewModelMapperProvider = senderViewModelMapperProvider;
  }

  @Override
  public ChatMessageViewModelMapper get() {
    return new ChatMessageViewModelMapper(contextProvider.get(), senderViewModelMapperProvider.get());
  }

  public static ChatMessageViewModelMapper_Factory create(
      Provider<Context> contextProvider, Provider<SenderViewModelMapper> senderViewModelMapperProvider) {
    return new ChatMessageViewModelMapper_Factory(contextProvider, senderViewModelMapperProvider);
  }
}
