/*
 * Dialog that lets the user choose a weight on a BalancePicker and reports the value, rounded to
 * one decimal, to a listener. getInstance puts the title and starting weight into arguments. The
 * bounds, subtitle, rounding flag and listener are plain fields set through setters, and these
 * setters must be called before onCreateDialog reads them. OK rounds the picker value and passes
 * it to the listener; Cancel just closes the dialog.
 */
package com.jaldevel.android.view.viewcontroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jaldevel.android.widget.BalancePicker;

public class WeightSliderDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    protected static final String ARG_TITLE = "argTitle";
    protected static final String ARG_INITIAL_WEIGHT = "argInitialWeight";

    /**
     * Holds the starting weight from the arguments and is overwritten with the rounded chosen
     * weight when OK is pressed.
     */
    protected String mTitle;
    protected float mPesoInicial;
    protected BalancePicker mBalancaPicker;
    protected WeightSliderDialogListener mListener;
    /**
     * Boxed Float so that bounds never set stay null and are passed to the picker as null.
     */
    protected Float lowerWeightBound;
    protected Float upperWeightBound;
    protected boolean roundWeight;
    protected String subtitle;

    /**
     * Calls toString on the title, so title must not be null.
     */
    public static WeightSliderDialogFragment getInstance(CharSequence title, float initialWeight) {
        WeightSliderDialogFragment fragment = new WeightSliderDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title.toString());
        args.putFloat(ARG_INITIAL_WEIGHT, initialWeight);
        fragment.setArguments(args);
        return fragment;
    }

    public void setWeightBounds(float lowerWeightBound, float upperWeightBound) {
        this.lowerWeightBound = lowerWeightBound;
        this.upperWeightBound = upperWeightBound;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setOnWeightPickerListener(WeightSliderDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            // Falls back to -1 when no starting weight was stored.
            mPesoInicial = getArguments().getFloat(ARG_INITIAL_WEIGHT, -1);
        }

        mBalancaPicker = createBalancaPicker();
        
        // Only a positive weight is preset, so 0 or the -1 default leaves the picker at its own
        // starting value.
        if (mPesoInicial > 0) {
            mBalancaPicker.setPeso(mPesoInicial);
        }
        mBalancaPicker.setLowerWeightBound(lowerWeightBound);
        mBalancaPicker.setUpperWeightBound(upperWeightBound);
        mBalancaPicker.setSubtitle(subtitle);
        mBalancaPicker.setRoundWeight(roundWeight);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(mBalancaPicker)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null);

        if (mTitle != null) {
            builder.setTitle(mTitle);
        }

        return builder.create();
    }
    
    /**
     * Public factory for the picker, so a subclass can return a different BalancePicker.
     */
    public BalancePicker createBalancaPicker() {
    	return new BalancePicker(getActivity());
    }

    private void atualizarPeso() {
        // Rounds to one decimal place: for 72.46, 724.6 rounds to 725 and then becomes 72.5.
        mPesoInicial = (float) Math.round(mBalancaPicker.getPeso() * 10f) / 10f;
    }

    public interface WeightSliderDialogListener {
        void OnWeightSet(WeightSliderDialogFragment dialog, float weight);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reports only on the positive button and only when a listener is set; without a listener,
        // OK closes the dialog without reading the picker.
        if (mListener != null && which == DialogInterface.BUTTON_POSITIVE) {
            atualizarPeso();
            mListener.OnWeightSet(this, mPesoInicial);
        }
    }

    public void setRoundWeight(boolean roundWeight) {
        this.roundWeight = roundWeight;
    }
}
