/*
 * Exposes ApplicationModule.provideChatApi as a factory. get first pulls a ChatApi from the
 * wrapped provider, then passes it through the module method and rejects a null result. The static
 * proxy method does the same module call and null check for a ChatApi the caller already has.
 */
package com.jaldevel.android.mvp.di.module;

import com.jaldevel.android.mvp.data.nework.api.ChatApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideChatApiFactory implements Factory<ChatApi> {
  private final ApplicationModule module;

  private final Provider<ChatApi> chatApiProvider;

  public ApplicationModule_ProvideChatApiFactory(
      ApplicationModule module, Provider<ChatApi> chatApiProvider) {
    this.module = module;
    this.chatApiProvider = chatApiProvider;
  }

  @Override
  public ChatApi get() {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message instead of handing null to dependents.
    return Preconditions.checkNotNull(
        module.provideChatApi(chatApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideChatApiFactory create(
      ApplicationModule module, Provider<ChatApi> chatApiProvider) {
    return new ApplicationModule_ProvideChatApiFactory(module, chatApiProvider);
  }

  public static ChatApi proxyProvideChatApi(ApplicationModule instance, ChatApi chatApi) {
    return Preconditions.checkNotNull(
        instance.provideChatApi(chatApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
