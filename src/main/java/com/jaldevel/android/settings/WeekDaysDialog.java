/*
 * Shows a list dialog built from the week_days string array and reports the tapped entry's index
 * and text to a listener. The host activity supplies the listener in onAttach. A parent fragment
 * that implements the interface takes precedence, because onCreateDialog runs after onAttach and
 * overwrites the field.
 */
package com.jaldevel.android.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jaldevel.android.R;

public class WeekDaysDialog extends DialogFragment{

    public static final String TAG = WeekDaysDialog.class.getName();
    DialogListener dialogListener;

    interface DialogListener{
        void onDaySelected(int day, String dayName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof DialogListener) {
            dialogListener = (DialogListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs after onAttach, so a listener-implementing parent fragment replaces the activity
        // set there.
        if(getParentFragment() instanceof DialogListener){
            dialogListener = (DialogListener) getParentFragment();
        }
        return new AlertDialog.Builder(getContext())
                .setItems(R.array.week_days, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, a tap still dismisses the dialog. The which value
                        // indexes the same array the rows came from, so the third row gives index
                        // 2 and days[2].
                        if(dialogListener != null){
                            String[] days = getResources().getStringArray(R.array.week_days);
                            String selectedDay = days[which];
                            dialogListener.onDaySelected(which, selectedDay);
                        }
                        dismiss();
                    }
                }).create();
    }
}
