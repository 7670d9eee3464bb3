/*
 * Lets the user pick a height in meters from two wheels, whole meters from 1 to 2 and centimeters
 * from 0 to 99, inside an AlertDialog. getInstance stores an optional title and initial height in
 * the arguments. onCreateDialog reads them, builds the dialog and splits the initial height into
 * wheel values, defaulting to 1 m 70 cm. When OK is pressed, onClick joins the wheels back into
 * one float and passes it to the listener. The listener lives only in a field and not in the
 * arguments, so every new instance needs setOnHeightPickerListener again.
 */
package com.jaldevel.android.view.viewcontroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.NumberPicker;

import com.jaldevel.android.R;

public class HeightPickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String ARG_TITLE = "argTitle";
    private static final String ARG_INITIAL_HEIGHT = "argInitialWeight";
    private HeightDialogListener mListener;
    private NumberPicker mMetersPicker;
    private NumberPicker mCentimetersPicker;
    private String mTitle;
    /**
     * Boxed so that null can mean no initial height was given.
     */
    private Float mAlturaInicial;

    public interface HeightDialogListener {
        void OnHeightSet(final HeightPickerDialogFragment dialog, float height);
    }

    /**
     * A null title or height leaves its key out; the dialog then has no title and starts at 1.70.
     */
    public static HeightPickerDialogFragment getInstance(CharSequence title, Float initialHeight) {
        HeightPickerDialogFragment dialog = new HeightPickerDialogFragment();
        Bundle args = new Bundle();
        if (title != null) {
            args.putString(ARG_TITLE, title.toString());
        }
        if (initialHeight != null) {
            args.putFloat(ARG_INITIAL_HEIGHT, initialHeight);
        }
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnHeightPickerListener(HeightDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            // Keep the default height when no initial height was passed
            if (getArguments().containsKey(ARG_INITIAL_HEIGHT)) {
                mAlturaInicial = getArguments().getFloat(ARG_INITIAL_HEIGHT);
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View alturaView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_height_picker, null);

        builder.setView(alturaView)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null);

        if (mTitle != null) {
            builder.setTitle(mTitle);
        }

        mMetersPicker = (NumberPicker) alturaView.findViewById(R.id.metersPicker);
        // With meters limited to 1 or 2, the tallest height that can be picked is 2.99.
        mMetersPicker.setMinValue(1);
        mMetersPicker.setMaxValue(2);
        mMetersPicker.setFocusable(true);
        mMetersPicker.setFocusableInTouchMode(true);

        mCentimetersPicker = (NumberPicker) alturaView.findViewById(R.id.centimetersPicker);
        mCentimetersPicker.setMinValue(0);
        mCentimetersPicker.setMaxValue(99);
        mCentimetersPicker.setFocusable(true);
        mCentimetersPicker.setFocusableInTouchMode(true);

        // Defaults used when no initial height was given, together meaning 1.70.
        int meters = 1;
        int centimeters = 70;
        if (mAlturaInicial != null) {
            // Splits the height into wheel values, e.g. 1.75 gives meters 1 and centimeters
            // round(0.75 * 100) = 75; rounding absorbs float error that a cast would truncate.
            // Heights below 1 or from 3 up fall outside the meters wheel, and 1.995 rounds to 100
            // centimeters, which carries into the next meter.
            meters = (int) Math.floor(mAlturaInicial);
            centimeters = Math.round(((mAlturaInicial - meters) * 100));
            if (centimeters >= 100) {
                meters++;
                centimeters -= 100;
            }
        }

        mMetersPicker.setValue(meters);
        mCentimetersPicker.setValue(centimeters);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing when no listener is set, so that selection is lost.
        if (mListener != null && which == DialogInterface.BUTTON_POSITIVE) {
            final float meters = mMetersPicker.getValue();
            // For example, wheels at 1 and 75 give 1 + 75/100 = 1.75 as a float.
            final float altura = meters + (mCentimetersPicker.getValue() / 100F);
            mListener.OnHeightSet(this, altura);
        }
    }
}
