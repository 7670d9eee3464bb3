package com.jaldevel.android.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker for a birth date. It opens 18 years before today, does not go past today, and hands
 * the chosen date to the listener set with setOnBirthdayDateSetListener. The listener is not kept
 * across recreation.
 */
public class BirthdayDatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static String TAG = "BirthdayDatePickerDialogFragment";

    private static final int INITIAL_AGE = 18;

    private BirthdayPickerDialogListener listener;

    public interface BirthdayPickerDialogListener {
        /**
         * month is zero-based, as DatePicker reports it.
         */
        void onDateSet(DatePicker view, int year, int month, int day);
    }

    public void setOnBirthdayDateSetListener(BirthdayPickerDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        long today = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -INITIAL_AGE);

        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(today);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            listener.onDateSet(view, year, month, dayOfMonth);
        }
    }
}
