package com.jaldevel.android.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog that opens on a given date and hands the chosen date to its host: the
 * parent fragment when it is a DatePickerDialog.OnDateSetListener (the dialog is shown from that
 * fragment's child fragment manager), otherwise the activity when it is one.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_DATE = "date_picker_current_date";

    public static DatePickerDialogFragment newInstance(Date currentDate) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        if (currentDate != null) {
            args.putLong(ARG_DATE, currentDate.getTime());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_DATE)) {
            calendar.setTimeInMillis(args.getLong(ARG_DATE));
        }
        return new DatePickerDialog(requireActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * monthOfYear is zero-based, as Calendar expects.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Fragment parent = getParentFragment();
        if (parent instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) parent).onDateSet(view, year, monthOfYear, dayOfMonth);
        } else if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) getActivity()).onDateSet(view, year, monthOfYear, dayOfMonth);
        }
    }
}
