/*
 * Shows a list of Schedule items, each through a ScheduleViewHolder bound to one shared internal
 * listener. When a row's switch is tapped, that listener writes the new state into the Schedule at
 * the reported position. It then tells the optional ScheduleClickListener whether that schedule
 * was activated or deactivated.
 */
package com.jaldevel.android.meetings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;

import java.util.List;

public class SchedulesAdapter extends RecyclerView.Adapter<ScheduleViewHolder> {

    /**
     * Kept by reference, so changes made by the caller or by the switch handler are shared.
     */
    List<Schedule> scheduleList;

    ScheduleClickListener scheduleClickListener;

    public SchedulesAdapter(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    /**
     * Replaces any earlier listener; with none set, switch taps still update Schedule.active.
     */
    public void addScheduleClickListener(ScheduleClickListener scheduleClickListener) {
        this.scheduleClickListener = scheduleClickListener;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_schedule, parent, false);
        return new ScheduleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        holder.bind(scheduleList.get(position), viewHolderListener);
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    /**
     * Uses the position reported by the view holder to find the Schedule, so the list must still
     * match the rows on screen.
     */
    private final ScheduleViewHolder.InteractionListener viewHolderListener = new ScheduleViewHolder.InteractionListener(){

        @Override
        public void onItemSelected(int position, boolean selected) {
            Schedule schedule = scheduleList.get(position);
            schedule.active = selected;
            if(scheduleClickListener != null){
                if(selected){
                    scheduleClickListener.onActivated(schedule);
                }else{
                    scheduleClickListener.onDeactivated(schedule);
                }
            }
        }
    };

    interface ScheduleClickListener{
        void onActivated(Schedule schedule);

        void onDeactivated(Schedule schedule);
    }
}
