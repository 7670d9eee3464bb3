/*
 * Binds the fragment's recycler field to the R.id.recycler_public_profile_community view found in
 * source, and clears it on unbind. The fragment stays referenced by this binding until unbind
 * runs.
 */
package com.jaldevel.android.community;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevel.android.R;

public class PublicProfileFragment_ViewBinding implements Unbinder {
  private PublicProfileFragment target;

  @UiThread
  public PublicProfileFragment_ViewBinding(PublicProfileFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler_public_profile_community, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicProfileFragment target = this.target;
    // A repeated unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
  }
}
