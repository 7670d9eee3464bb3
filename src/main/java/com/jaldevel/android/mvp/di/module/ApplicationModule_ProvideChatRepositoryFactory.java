/*
 * Exposes ApplicationModule.provideChatRepository as a factory. get asks the wrapped provider for
 * a ChatRepository, passes it to the module method and returns that method's result. The result
 * must not be null. The static proxy method applies the same call and check to a repository the
 * caller supplies, with no factory instance needed.
 */
package com.jaldevel.android.mvp.di.module;

import com.jaldevel.android.mvp.data.repository.ChatRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideChatRepositoryFactory implements Factory<ChatRepository> {
  private final ApplicationModule module;

  private final Provider<ChatRepository> chatRepositoryProvider;

  public ApplicationModule_ProvideChatRepositoryFactory(
      ApplicationModule module, Provider<ChatRepository> chatRepositoryProvider) {
    this.module = module;
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public ChatRepository get() {
    // The provider runs before the module method on every call, so each get may hand the module a
    // different repository unless the provider itself caches.
    return Preconditions.checkNotNull(
        module.provideChatRepository(chatRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideChatRepositoryFactory create(
      ApplicationModule module, Provider<ChatRepository> chatRepositoryProvider) {
    return new ApplicationModule_ProvideChatRepositoryFactory(module, chatRepositoryProvider);
  }

  public static ChatRepository proxyProvideChatRepository(
      ApplicationModule instance, ChatRepository chatRepository) {
    return Preconditions.checkNotNull(
        instance.provideChatRepository(chatRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
