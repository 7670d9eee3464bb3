/*
 * Assembles a ChatPresenter from six dependencies, each fetched from its own provider: a
 * ChatRepository, an ErrorViewModelMapper, a ChatMessageViewModelMapper, a ThreadExecutor, a
 * PostThreadExecutor and the ChatView. Every get call asks all six providers in that order and
 * passes the results positionally to the ChatPresenter constructor, so a new presenter is built
 * each time. The static create method and the public constructor give the same factory.
 */
package com.jaldevel.android.mvp.presentation.chat;

import com.jaldevel.android.mvp.data.repository.ChatRepository;
import com.jaldevel.android.mvp.di.PostThreadExecutor;
import com.jaldevel.android.mvp.di.ThreadExecutor;
import com.jaldevel.android.mvp.presentation.common.mapper.ErrorViewModelMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatPresenter_Factory implements Factory<ChatPresenter> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ErrorViewModelMapper> errorViewModelMapperProvider;

  private final Provider<ChatMessageViewModelMapper> chatMessageViewModelMapperProvider;

  /**
   * The ThreadExecutor and PostThreadExecutor providers fill the fourth and fifth constructor
   * slots.
   */
  private final Provider<ThreadExecutor> subscriberOnProvider;

  private final Provider<PostThreadExecutor> observerOnProvider;

  private final Provider<ChatView> viewProvider;

  public ChatPresenter_Factory(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ErrorViewModelMapper> errorViewModelMapperProvider,
      Provider<ChatMessageViewModelMapper> chatMessageViewModelMapperProvider,
      Provider<ThreadExecutor> subscriberOnProvider,
      Provider<PostThreadExecutor> observerOnProvider,
      Provider<ChatView> viewProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.errorViewModelMapperProvider = errorViewModelMapperProvider;
    this.chatMessageViewModelMapperProvider = chatMessageViewModelMapperProvider;
    this.subscriberOnProvider = subscriberOnProvider;
    this.observerOnProvider = observerOnProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public ChatPresenter get() {
    // Arguments follow the ChatPresenter constructor's parameter order. Each provider's get runs
    // once per presenter, so whether presenters share a repository, mappers, executors or view
    // depends on how those providers are scoped.
    return new ChatPresenter(
        chatRepositoryProvider.get(),
        errorViewModelMapperProvider.get(),
        chatMessageViewModelMapperProvider.get(),
        subscriberOnProvider.get(),
        observerOnProvider.get(),
        viewProvider.get());
  }

  public static ChatPresenter_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ErrorViewModelMapper> errorViewModelMapperProvider,
      Provider<ChatMessageViewModelMapper> chatMessageViewModelMapperProvider,
      Provider<ThreadExecutor> subscriberOnProvider,
      Provider<PostThreadExecutor> observerOnProvider,
      Provider<ChatView> viewProvider) {
    return new ChatPresenter_Factory(
        chatRepositoryProvider,
        errorViewModelMapperProvider,
        chatMessageViewModelMapperProvider,
        subscriberOnProvider,
        observerOnProvider,
        viewProvider);
  }
}
