/*
 * Exposes ChatModule.provideChatView as a factory of ChatView. get calls the module method on
 * every request and throws a NullPointerException if it returns null. The static proxy makes the
 * same call and check for any ChatModule passed in.
 */
package com.jaldevel.android.mvp.presentation.chat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_ProvideChatViewFactory implements Factory<ChatView> {
  private final ChatModule module;

  public ChatModule_ProvideChatViewFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public ChatView get() {
    return Preconditions.checkNotNull(
        module.provideChatView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChatModule_ProvideChatViewFactory create(ChatModule module) {
    return new ChatModule_ProvideChatViewFactory(module);
  }

  public static ChatView proxyProvideChatView(ChatModule instance) {
    return Preconditions.checkNotNull(
        instance.provideChatView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
