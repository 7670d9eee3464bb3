/*
 * Creates ChatComponent instances through a Builder. build requires an ApplicationComponent to
 * have been supplied and throws IllegalStateException otherwise. The ChatModule setter only
 * rejects null and returns the same builder for chaining.
 */
package com.jaldevel.android.mvp.presentation.chat;

import com.jaldevel.android.mvp.di.component.ApplicationComponent;

import dagger.internal.Preconditions;

public final class DaggerChatComponent implements ChatComponent {
  private DaggerChatComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ChatFragment fragment) {}

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public ChatComponent build() {
      // Example: builder().build() without a prior applicationComponent(...) call throws, with a
      // message made of ApplicationComponent's canonical name followed by " must be set".
      if (this.applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }

      return new DaggerChatComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder chatModule(ChatModule chatModule) {
      Preconditions.checkNotNull(chatModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Null is rejected here with a NullPointerException, so the check in build only catches the
      // case where this setter was never called.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
