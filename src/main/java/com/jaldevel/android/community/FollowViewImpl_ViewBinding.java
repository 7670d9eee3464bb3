/*
 * Binds the follow view's toggleButton field to the R.id.toggle_follow_public_community view
 * inside source, and clears it on unbind. The binding keeps a reference to the view object until
 * then.
 */
package com.jaldevel.android.community;

import android.view.View;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevel.android.R;

public class FollowViewImpl_ViewBinding implements Unbinder {
  private FollowViewImpl target;

  @UiThread
  public FollowViewImpl_ViewBinding(FollowViewImpl target, View source) {
    this.target = target;

    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_follow_public_community, "field 'toggleButton'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowViewImpl target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleButton = null;
  }
}
