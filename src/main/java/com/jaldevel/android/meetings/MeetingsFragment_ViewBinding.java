/*
 * Finds the fragment's recycler and header views in the root view and stores them in its fields;
 * unbind nulls both and works once, so a second call throws IllegalStateException.
 */
package com.jaldevel.android.meetings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevel.android.R;

public class MeetingsFragment_ViewBinding implements Unbinder {
  private MeetingsFragment target;

  @UiThread
  public MeetingsFragment_ViewBinding(MeetingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // the wrong type, and the quoted field name appears in that message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_meeting, "field 'mRecyclerView'", RecyclerView.class);
    target.layLinHeader = Utils.findRequiredViewAsType(source, R.id.lay_lin_header, "field 'layLinHeader'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.layLinHeader = null;
  }
}
