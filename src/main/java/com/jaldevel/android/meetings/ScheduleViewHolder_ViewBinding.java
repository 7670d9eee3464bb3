/*
 * Binds the three ScheduleViewHolder view fields by id and clears them again on unbind.
 */
package com.jaldevel.android.meetings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevel.android.R;

public class ScheduleViewHolder_ViewBinding implements Unbinder {
  private ScheduleViewHolder target;

  @UiThread
  public ScheduleViewHolder_ViewBinding(ScheduleViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the view is missing or has another
    // type.
    target.textDay = Utils.findRequiredViewAsType(source, R.id.text_day_schedule_meetings, "field 'textDay'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time_schedule_meetings, "field 'textTime'", TextView.class);
    target.swt = Utils.findRequiredViewAsType(source, R.id.switch_schedule_meetings, "field 'swt'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears target first, so a second unbind throws IllegalStateException instead of touching the
    // holder again.
    ScheduleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDay = null;
    target.textTime = null;
    target.swt = null;
  }
}
