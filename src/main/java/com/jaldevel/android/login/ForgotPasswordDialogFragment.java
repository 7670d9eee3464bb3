/*
 * Dialog that asks for the e-mail used for password recovery and reports the outcome to its target
 * fragment by calling that fragment's onActivityResult. newInstance stores an optional e-mail in
 * the arguments, and onCreateView uses it to pre-fill the field and then wires both buttons. OK
 * checks the address: a valid one dismisses the dialog and sends RESULT_CODE_RECOVERED_EMAIL with
 * the e-mail as an extra, while an invalid one shakes the field and shows an error. Cancel sends
 * RESULT_CODE_CANCEL_REQUEST. Both buttons need a target fragment to be set before the dialog is
 * shown.
 */
package com.jaldevel.android.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jaldevel.android.R;
import com.jaldevel.android.util.TextUtils;
import com.jaldevel.android.util.ViewUtils;

/**
 * Dialog asking for the e-mail used to recover the password.
 */
public class ForgotPasswordDialogFragment extends DialogFragment {

    /**
     * These are passed as resultCode to the target fragment's onActivityResult, and the target
     * tells success from cancel by comparing against them.
     */
    public static final int RESULT_CODE_RECOVERED_EMAIL = 5;
    public static final int RESULT_CODE_CANCEL_REQUEST = 6;
    public static final String EXTRA_RECOVERY_DIALOG_USER_EMAIL = "EXTRA_RECOVERY_DIALOG_USER_EMAIL";
    public static final String TAG = "RecoveryDialogFragment";

    private EditText floatEditForgotPasswordEmail;
    private Button buttonForgotPasswordOk;
    private Button buttonForgotPasswordCancel;

    /**
     * The framework re-creates fragments through this no-argument constructor, so any input must
     * go through the arguments bundle set in newInstance.
     */
    public ForgotPasswordDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Store the e-mail in the arguments, not in a field, so it survives re-creation of the
     * fragment.
     */
    public static ForgotPasswordDialogFragment newInstance(String userEmail) {

        ForgotPasswordDialogFragment forgotPasswordDialogFragment = new ForgotPasswordDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_RECOVERY_DIALOG_USER_EMAIL, userEmail);
        forgotPasswordDialogFragment.setArguments(arguments);
        return forgotPasswordDialogFragment;

    }

    private void assignViews(View view) {

        floatEditForgotPasswordEmail = (EditText) view.findViewById(R.id.edit_forgot_password_email);
        buttonForgotPasswordOk = (Button) view.findViewById(R.id.button_forgot_password_ok);
        buttonForgotPasswordCancel = (Button) view.findViewById(R.id.button_forgot_password_cancel);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The title feature has to be requested before the dialog's content is set, which is why
        // this comes before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_dialog_forgot_password, container, false);
        assignViews(view);
        // This reads the arguments set in newInstance. A null e-mail leaves the field as it was
        // inflated.
        String registeredEmailExtra = getArguments().getString(EXTRA_RECOVERY_DIALOG_USER_EMAIL);
        if (registeredEmailExtra != null) {
            floatEditForgotPasswordEmail.setText(registeredEmailExtra);
        }
        buttonForgotPasswordOk.setOnClickListener(okOnClickListener);
        buttonForgotPasswordCancel.setOnClickListener(cancelOnClickListener);
        return view;
    }

    private View.OnClickListener okOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String userEmail = floatEditForgotPasswordEmail.getText().toString();
            boolean isEmailValid = TextUtils.isValidMail(userEmail);
            if (isEmailValid) {
                getDialog().dismiss();
                // putExtra writes onto the hosting activity's own intent, so the e-mail extra
                // stays on that intent after the result is delivered.
                getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE_RECOVERED_EMAIL, getActivity().getIntent().putExtra(EXTRA_RECOVERY_DIALOG_USER_EMAIL, userEmail));
            } else {
                // The dialog stays open on an invalid address so the user can correct it.
                ViewUtils.shakeViewAnimation(floatEditForgotPasswordEmail);
                //error message
                ViewUtils.setFloatEditTextError(floatEditForgotPasswordEmail, getResources().getString(R.string.dialog_forgot_password_invalid_email_error_message));
            }
        }
    };

    private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The activity's intent is sent as it is, so the result code, not the extras, marks
            // this as a cancel.
            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE_CANCEL_REQUEST, getActivity().getIntent());
            getDialog().dismiss();
        }
    };
}
