package com.jaldevel.android.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Time picker dialog. It opens on the "HH:mm" time in the argument bundle_key_current_time (now
 * when the argument is missing, empty or not a time) and hands the chosen hour and minute to the
 * listener set with setTimeSetListener. The listener is not kept across recreation.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static final String BUNDLE_KEY_CURRENT_TIME = "bundle_key_current_time";

    private TimePickerDialog.OnTimeSetListener timeSetListener;

    public void setTimeSetListener(TimePickerDialog.OnTimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String currentTime = getArguments() == null ? null : getArguments().getString(BUNDLE_KEY_CURRENT_TIME);
        if (currentTime != null && !currentTime.isEmpty()) {
            String[] split = currentTime.split(":");
            try {
                hour = Integer.parseInt(split[0].trim());
                minute = Integer.parseInt(split[1].trim());
            } catch (RuntimeException e) {
                // Not a time: the picker keeps the current time.
            }
        }

        return new TimePickerDialog(requireActivity(), this, hour, minute,
                DateFormat.is24HourFormat(requireActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (timeSetListener != null) {
            timeSetListener.onTimeSet(view, hourOfDay, minute);
        }
    }
}
