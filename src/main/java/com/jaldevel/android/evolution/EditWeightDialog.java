/*
 * Shows a dialog for editing one recorded weight and hands a validated value back to the target
 * fragment. onCreateDialog reads the weighing, the date label and the list position from the
 * arguments, fills the field in the locale's decimal style, and sends both the confirm button and
 * the keyboard Done action to confirmWeightChange. That method parses and range-checks the text,
 * logs whether the weight went down, up or stayed the same, then calls the listener and closes the
 * dialog. On bad input it shows an error and keeps the dialog open.
 */
package com.jaldevel.android.evolution;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Weighing;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class EditWeightDialog extends DialogFragment {

    /**
     * Implemented by the target fragment. It receives the parsed weight along with the original
     * Weighing and the position from the arguments.
     */
    interface DialogUpdateWeightListener {
        void onConfirmWeightUpdated(float weight, Weighing weightOld, int position);
    }

    public static final String TAG = EditWeightDialog.class.getName();
    public static final String POSITION = "position";
    public static final String WEIGHING = "weighing";
    public static final String DATE_OF_WEIGHING = "date_of_weighing";

    TextInputLayout mEditContainer;
    EditText mEdit;
    DialogUpdateWeightListener mListener;

    TextView mTitle;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        // The target fragment is cast directly, so it must implement DialogUpdateWeightListener or
        // this throws ClassCastException.
        mListener = (DialogUpdateWeightListener) getTargetFragment();
        final Weighing weighing = b.getParcelable(WEIGHING);
        String date = b.getString(DATE_OF_WEIGHING);
        final int position = b.getInt(POSITION);

        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_evolution_dialog_weight, null);
        mEditContainer = view.findViewById(R.id.edit_weight_container);
        mEdit = view.findViewById(R.id.edit_weight);
        mTitle = view.findViewById(R.id.edit_weight_dialog_title);

        // The layout's title text serves as the format pattern, and the date fills it.
        mTitle.setText(String.format(mTitle.getText().toString(), date));

        if (weighing.getWeight() != null) {
            // English keeps the dot as decimal separator; any other language shows a comma, so
            // 72.5 becomes "72,5". confirmWeightChange turns commas back into dots.
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                mEdit.setText(String.valueOf(weighing.getWeight()));
            } else {
                mEdit.setText(String.valueOf(weighing.getWeight()).replace(".", ","));
            }
        } else {
            mEdit.setText("");
        }

        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an error left by a rejected value.
                mEditContainer.setErrorEnabled(false);
            }
        });

        final AlertDialog alertDialog = new AlertDialog
                .Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.complete, null) //Set to null. We override the onclick
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditWeightDialog.this.dismiss();
                    }
                })
                .create();
        // Setting the click handler after show replaces the builder's default one, which would
        // dismiss the dialog even for invalid input. The field also gets focus and the soft
        // keyboard.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmWeightChange(alertDialog, weighing, position);
                    }
                });
                mEdit.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard runs the same check as the confirm button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmWeightChange(alertDialog, weighing, position);
                    return true;
                } else {
                    return false;
                }
            }
        });

        return alertDialog;
    }

    /**
     * Commas become dots, so "72,5" parses as 72.5. Float.valueOf throws for empty or malformed
     * text. The explicit check also rejects a leading dot, such as ",5", and values outside 25 to
     * 350 inclusive, such as 20 or 400. Every rejection lands in the catch, which shows an error
     * and leaves the dialog open.
     */
    private void confirmWeightChange(AlertDialog dialog, Weighing weightOld, int position) {
        try {
            String tmpWeight = mEdit.getText().toString().replaceAll(",", ".");
            Float weight = Float.valueOf(tmpWeight);

            if (tmpWeight.isEmpty() || tmpWeight.charAt(0) == '.' || weight < 25 || weight > 350) {
                throw new NumberFormatException();
            }
            float newWeighting = Float.parseFloat(tmpWeight);

            // Compares against the old weighing's last weighting: lower gives "perdeu", higher
            // gives "ganhou", and an equal or missing previous value keeps "manteve".
            String action = "manteve";

            if (weightOld != null && weightOld.getLastWeighting() != null && newWeighting < weightOld.getLastWeighting()) {
                action = "perdeu";
            } else if (weightOld != null && weightOld.getLastWeighting() != null && newWeighting > weightOld.getLastWeighting()) {
                action = "ganhou";
            }

            // The same action and the screen label "evolucao" go to both trackers before the
            // listener is called.
            Injector.provideFirebaseAnalyticsHelper(getActivity()).logEvolutionUpdateWeightClick(action, "evolucao");
            Injector.provideAppsFlyerTracker(getActivity()).logEvolutionUpdateWeightClick(action, "evolucao");

            mListener.onConfirmWeightUpdated(newWeighting, weightOld, position);
            dialog.dismiss();
        } catch (NumberFormatException nfe) {
            mEditContainer.setError(getString(R.string.enter_valid_weight));
        }
    }


}
