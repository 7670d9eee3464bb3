/*
 * Holds one schedule row with a day text, a time text and a switch, and reports switch taps to a
 * listener with the row's adapter position and new checked state.
 */
package com.jaldevel.android.meetings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevel.android.R;

class ScheduleViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.text_day_schedule_meetings) TextView textDay;
    @BindView(R.id.text_time_schedule_meetings) TextView textTime;
    @BindView(R.id.switch_schedule_meetings) SwitchCompat swt;

    private InteractionListener listener;

    public ScheduleViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Sets the switch state before storing the listener; setChecked does not fire the click
     * listener, so binding reports nothing. The click handler reads the listener field at click
     * time, so it uses the listener from the latest bind.
     */
    void bind(final Schedule schedule, InteractionListener listener) {
        textDay.setText(schedule.day);
        textTime.setText(schedule.time);
        swt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleViewHolder.this.listener.onItemSelected(ScheduleViewHolder.this.getAdapterPosition(), swt.isChecked());
            }
        });
        swt.setChecked(schedule.active);
        this.listener = listener;
    }

    interface InteractionListener {
        void onItemSelected(int position, boolean active);
    }
}
