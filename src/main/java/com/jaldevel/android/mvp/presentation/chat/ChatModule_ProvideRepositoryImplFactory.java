/*
 * Exposes ChatModule.provideRepositoryImpl as a factory of RepositoryImpl. The module method takes
 * no inputs and is called anew on each get. A null result is rejected with a NullPointerException.
 * The static proxy performs the identical call and check on a supplied ChatModule.
 */
package com.jaldevel.android.mvp.presentation.chat;

import com.jaldevel.android.data.RepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_ProvideRepositoryImplFactory implements Factory<RepositoryImpl> {
  private final ChatModule module;

  public ChatModule_ProvideRepositoryImplFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public RepositoryImpl get() {
    return Preconditions.checkNotNull(
        module.provideRepositoryImpl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChatModule_ProvideRepositoryImplFactory create(ChatModule module) {
    return new ChatModule_ProvideRepositoryImplFactory(module);
  }

  public static RepositoryImpl proxyProvideRepositoryImpl(ChatModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRepositoryImpl(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
