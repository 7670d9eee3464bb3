/*
 * Asks for an email address to recover a password and reports the outcome to the fragment that
 * opened the dialog. newInstance stores an optional email in the arguments. onCreateView inflates
 * the layout, fills in that email and wires both buttons. OK checks the address: a valid one
 * dismisses the dialog, sends RESULT_CODE_RECOVERED_EMAIL with the email and records tracking, and
 * an invalid one keeps the dialog open with a shake and an error. Both buttons call
 * getTargetFragment(), so a target fragment must be set before the dialog is shown.
 */
package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.jaldevel.android.R;
import com.jaldevel.android.model.tracking.TrackingManager;
import com.jaldevel.android.util.TextUtils;
import com.jaldevel.android.util.ViewUtils;

public class ForgotPasswordDialogFragment extends DialogFragment {

    public static final String EXTRA_RECOVERY_DIALOG_USER_EMAIL = "EXTRA_RECOVERY_DIALOG_USER_EMAIL";
    public static final String TAG = "RecoveryDialogFragment";

    /**
     * Passed as the resultCode argument of the target fragment's onActivityResult: 5 for a
     * submitted valid email, 6 for cancel.
     */
    public static final int RESULT_CODE_RECOVERED_EMAIL = 5;
    public static final int RESULT_CODE_CANCEL_REQUEST = 6;
    private EditText floatEditForgotPasswordEmail;
    private Button buttonForgotPasswordOk;
    private Button buttonForgotPasswordCancel;
    /**
     * Created in onCreateView; the OK listener uses it only after a successful submit.
     */
    private TrackingManager mTrackingManager;

    private View.OnClickListener okOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userEmail = floatEditForgotPasswordEmail.getText().toString();
            if (TextUtils.isValidMail(userEmail)) {
                getDialog().dismiss();
                // The result Intent is the host activity's own intent, and putExtra writes the
                // email onto that same object before returning it.
                getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE_RECOVERED_EMAIL, getActivity().getIntent().putExtra(EXTRA_RECOVERY_DIALOG_USER_EMAIL, userEmail));
                mTrackingManager.doForgotPasswordTracking();

            } else {
                ViewUtils.shakeViewAnimation(floatEditForgotPasswordEmail);
                ViewUtils.setFloatEditTextError(floatEditForgotPasswordEmail, getResources().getString(R.string.dialog_forgot_password_invalid_email_error_message));
            }
        }
    };

    private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel reports its result before dismissing, the reverse of the OK path; the
            // activity intent is passed without adding an extra.
            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE_CANCEL_REQUEST, getActivity().getIntent());
            getDialog().dismiss();
        }
    };

    public static ForgotPasswordDialogFragment newInstance(String userEmail) {
        ForgotPasswordDialogFragment forgotPasswordDialogFragment = new ForgotPasswordDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(EXTRA_RECOVERY_DIALOG_USER_EMAIL, userEmail);
        forgotPasswordDialogFragment.setArguments(arguments);
        return forgotPasswordDialogFragment;
    }

    private void assignViews(View root) {
        floatEditForgotPasswordEmail = (EditText) root.findViewById(R.id.edit_forgot_password_email);
        buttonForgotPasswordOk = (Button) root.findViewById(R.id.button_forgot_password_ok);
        buttonForgotPasswordCancel = (Button) root.findViewById(R.id.button_forgot_password_cancel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Window.requestFeature must run before content is added to the window, so it comes before
        // the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View root = inflater.inflate(R.layout.fragment_dialog_forgot_password, container, false);

        assignViews(root);

        mTrackingManager = new TrackingManager(getActivity());

        // Null when newInstance was given null; the field then keeps its layout default.
        String userEmail = getArguments().getString(EXTRA_RECOVERY_DIALOG_USER_EMAIL);

        if (userEmail != null)
            floatEditForgotPasswordEmail.setText(userEmail);

        buttonForgotPasswordOk.setOnClickListener(okOnClickListener);
        buttonForgotPasswordCancel.setOnClickListener(cancelOnClickListener);

        return root;
    }
}
