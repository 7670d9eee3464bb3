/*
 * Supplies ChatEntityRequestMapper objects through one shared factory instance, and each get call
 * builds a fresh mapper that needs no dependencies.
 */
package com.jaldevel.android.mvp.data.mapper;

import dagger.internal.Factory;

public final class ChatEntityRequestMapper_Factory implements Factory<ChatEntityRequestMapper> {
  private static final ChatEntityRequestMapper_Factory INSTANCE = new ChatEntityRequestMapper_Factory();

  @Override
  public ChatEntityRequestMapper get() {
    return new ChatEntityRequestMapper();
  }

  public static ChatEntityRequestMapper_Factory create() {
    return INSTANCE;
  }
}
