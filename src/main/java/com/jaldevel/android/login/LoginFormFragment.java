/*
 * Renders the email login and sign-up form as the passive view of LoginPresenterImpl. Widgets are
 * looked up in onCreateView and the presenter is handed in through setPresenter. initialize then
 * wires the submit, forgot-password, birthday, email and gender listeners, so it must run after
 * the view exists. Typing in the email field waits for one second without edits, measured on a
 * Timer thread, and then either asks the presenter whether the address is registered or drops back
 * to the email-only layout. The presenter replies through the form-mode methods, each of which
 * sets the visibility of every section, so the latest call decides the layout. Submit validates
 * the visible fields and passes the raw field text to the presenter, and the navigation methods
 * hand off to the evaluation fragment, the subscription web view or the main screen.
 */
package com.jaldevel.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.data.Account;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.login.LoginErrorResponse;
import com.jaldevel.android.fitness.CouponActivity;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.helper.SubscriptionFlowHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.util.AnimationUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.Installation;
import com.jaldevel.android.util.TextUtils;
import com.jaldevel.android.widget.BirthdayDatePickerDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LoginFormFragment extends Fragment implements LoginFormView {

    /**
     * Widget references filled by assignViews during onCreateView; they stay null until then, and
     * every listener and form-mode method reads them directly.
     */
    public RadioGroup radioGroup;
    public AppCompatRadioButton radioFemale;
    public AppCompatRadioButton radioMale;
    public CheckBox checkboxOptin;
    public Button btnSubmit;
    public AppCompatAutoCompleteTextView txtEmail;
    public EditText txtPassword;
    public EditText txtBirthday;
    public EditText txtName;
    public TextView lblForgotPassword;
    public RelativeLayout containerEmail;
    public ProgressBar progressEmail;
    public TextInputLayout containerPassword;
    public TextInputLayout containerName;
    public TextInputLayout containerBirthday;
    /**
     * Set through setPresenter; the click, text and date listeners call it, so it must be set
     * before the user can interact with the form.
     */
    private LoginPresenterImpl presenter;
    /**
     * Created in onViewCreated only when an activity is attached; startDiaryActivity skips the
     * theme update while it is null.
     */
    private Repository repository;
    /**
     * Obtained from Injector in onCreate and read when choosing the subscription flows.
     */
    private RemoteConfigHelper remoteConfigHelper;


    public static LoginFormFragment newInstance() {
        LoginFormFragment fragment = new LoginFormFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Every id looked up in assignViews must exist in this layout: findViewById returns null
        // for a missing id, and the first later use of that widget would throw.
        View rootView = inflater.inflate(R.layout.fragment_login_form, null);
        assignViews(rootView);
        return rootView;
    }

    private void assignViews(View v) {
        txtEmail = (AppCompatAutoCompleteTextView) v.findViewById(R.id.edit_login_form_email);
        txtPassword = (EditText) v.findViewById(R.id.edit_login_form_password);
        txtName = (EditText) v.findViewById(R.id.edit_login_form_name);
        txtBirthday = (EditText) v.findViewById(R.id.edit_login_form_birthday);
        lblForgotPassword = (TextView) v.findViewById(R.id.lbl_login_form_forgot_password);
        radioGroup = (RadioGroup) v.findViewById(R.id.radio_login_form_gender);
        checkboxOptin = (CheckBox) v.findViewById(R.id.checkbox_optin);
        radioFemale = (AppCompatRadioButton) v.findViewById(R.id.radio_login_form_female);
        radioMale = (AppCompatRadioButton) v.findViewById(R.id.radio_login_form_male);
        btnSubmit = (Button) v.findViewById(R.id.button_login_form_submit);
        containerEmail = (RelativeLayout) v.findViewById(R.id.container_login_form_email);
        containerPassword = (TextInputLayout) v.findViewById(R.id.container_login_form_password);
        containerName = (TextInputLayout) v.findViewById(R.id.container_login_form_name);
        containerBirthday = (TextInputLayout) v.findViewById(R.id.container_login_form_birthday);
        progressEmail = (ProgressBar) v.findViewById(R.id.progress_login_form_email);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity returns null while detached, and the repository field then stays null.
        if (getActivity() != null) {
            repository = new RepositoryImpl(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this fragment from the back stack logs the page
        // view again.
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/cadastro/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/cadastro/");
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending email lookup so that a task not yet started does not fire after the
        // view is torn down.
        if (timer != null)
            timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void initialize() {
        // Uses the widgets from assignViews, so it must be called after onCreateView;
        // initEmailField also focuses the email field and requests the keyboard.
        initSubmitClick();
        initForgotPasswordClick();
        initBirthdayField();
        initEmailField();
        initGenderField();
    }

    /**
     * Casts the host to LoginActivity, so the fragment must be hosted by one; it has no isAdded
     * check and needs an attached activity.
     */
    @Override
    public void showLoading() {
        ((LoginActivity) getActivity()).showLoading();
    }


    @Override
    public void hideLoading() {
        // While detached getActivity is null and the cast call would throw, so it returns early.
        if (!isAdded()) return;
        ((LoginActivity) getActivity()).hideLoading();
    }


    /**
     * Narrows the return type to Activity so LoginView callers get the host activity; null while
     * detached.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void startSubscriptionChooseTypeActivity(boolean isFreeUser) {

        // Builds a local repository rather than using the field, so the theme update runs whether
        // or not onViewCreated set the field.
        RepositoryImpl repository = new RepositoryImpl(getActivity());
        repository.updateMethodologyTheme();

        String screenNameCrm = GENERAL.ONBOARD_SUBSCRIBE;
        RemoteConfig remoteConfig = remoteConfigHelper.getRemoteConfig();
        String installationId = Installation.id(getActivity());
        // The web flow is chosen by SubscriptionFlowHelper from the installation id, the remote
        // config and the onboarding screen name.
        String flowWeb = SubscriptionFlowHelper.getRandomflow(getActivity(), repository, installationId, remoteConfig, GENERAL.ONBOARD_SUBSCRIBE);

        String flowGooglePlay;
        // Free users get a separate remote-config flow; the chosen flow goes into both the URL and
        // the intent.
        if(!isFreeUser)
            flowGooglePlay = remoteConfigHelper.getFlowOnWebOnboard();
        else
            flowGooglePlay = remoteConfigHelper.getFlowOnWebOnboardFreeUserLogin();

        String url;
        // Combines the flow, the user's encrypted id, device information without spaces and the
        // free-user flag; DSApplication.getProfile must already hold a user.
        url = DSUrl.getSubscriptionAfterRegisterUrl(flowGooglePlay, "120", "12857", DSApplication.getProfile().getUser().getUserIdEncrypted(), DeviceUtils.getDeviceInformationsWithNoSpaces(), isFreeUser);

        Intent intent = PlanChoiceWebViewActivity.createIntent(getActivity(), screenNameCrm, flowGooglePlay, flowWeb, url, remoteConfig, "/mobile/DS/intermediaria_webview/", getString(R.string.evaluation), isFreeUser);
        startActivity(intent);

        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/resultado_dieta/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/resultado_dieta/");
        // Finishes the host, so back from the plan screen does not return to the login form.
        getActivity().finish();
    }

    @Override
    public void startValidateCoupon() {
        // The host is not finished, so back from the coupon screen returns here.
        Intent intent = new Intent(getContext(), CouponActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Shows the spinner beside the email field; the debounce task also sets it visible directly
     * before asking the presenter.
     */
    @Override
    public void showEmailLoading() {
        progressEmail.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmailLoading() {
        progressEmail.setVisibility(View.GONE);
    }

    @Override
    public void showErrorMessage(String text) {
        // Returns early when detached because getView would be null; the Snackbar is anchored to
        // the lay_coordinator view inside this fragment's layout.
        if (!isAdded()) return;
        Snackbar.make(getView().findViewById(R.id.lay_coordinator), text, Snackbar.LENGTH_SHORT).show();
    }


    @Override
    public void showEvaluationView() {

        LoginEvaluationFragment frag = LoginEvaluationFragment.newInstance();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Replaces the form in login_fragment_container, with fades both ways, and adds the change
        // to the back stack, so back returns to this form.
        fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.login_fragment_container, frag, "LoginEvaluationFragment").addToBackStack(null).commit();
        // Runs the commit now instead of later on the main thread, so the evaluation fragment is
        // attached before the presenter receives it.
        fragmentManager.executePendingTransactions();

        presenter.setEvaluationView(frag);
    }

    @Override
    public void showForgotPasswordErrorMessage() {
        if (!isAdded()) return;
        Snackbar.make(getView().findViewById(R.id.lay_coordinator), "Erro recuperando senha!", Snackbar.LENGTH_SHORT).show();
    }


    @Override
    public void startDiaryActivity() {

        if (repository != null)
            repository.updateMethodologyTheme();

        // Free users go to the subscription screen, which finishes the host itself; other users
        // open MainActivity and the login host is finished.
        if (DSApplication.getProfile().getUser().isFree()) {
            startSubscriptionChooseTypeActivity(true);
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

    }

    @Override
    public void setPresenter(LoginPresenterImpl presenter) {
        this.presenter = presenter;
    }

    private void initSubmitClick() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm stops at the first invalid field, so nothing is sent while any
                // visible field fails.
                if (validateForm()) {

                    // Text is read from every field whether it is shown or hidden, so a hidden
                    // field contributes whatever it last held, or an empty string.
                    String email = txtEmail.getText().toString();
                    String password = txtPassword.getText().toString();
                    String birthday = txtBirthday.getText().toString();
                    String name = txtName.getText().toString();
                    // Any state other than female checked, including no choice at all, sends M.
                    String gender = radioFemale.isChecked() ? "F" : "M";
                    boolean isOptIn = checkboxOptin.isChecked();
                    presenter.submit(email, password, birthday, name, gender, isOptIn);
                }
            }
        });

    }

    private void initForgotPasswordClick() {
        lblForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the email text as typed, without the isValidEmail check the debounce uses,
                // so the presenter also receives empty text.
                presenter.forgotPassword(txtEmail.getText().toString());
            }
        });
    }

    private void initBirthdayField() {

        final BirthdayDatePickerDialogFragment.BirthdayPickerDialogListener birthdayDatePickerListener =
                new BirthdayDatePickerDialogFragment.BirthdayPickerDialogListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        if(txtBirthday == null) return;

                        // DatePicker months are zero-based: picking March gives month 2, which is
                        // stored as 3 before formatting.
                        int correctMonth = month + 1;

                        String birthday = TextUtils.getStringDate(day , correctMonth , year);

                        txtBirthday.setText(birthday);
                    }
                };

        // Clears any key listener; the text comes from the picker, and hideKeyboard later sets the
        // input type to TYPE_NULL.
        txtBirthday.setOnKeyListener(null);
        txtBirthday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the picker only on ACTION_UP, so a single tap shows one dialog instead of
                // one for the down event and one for the up event.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    hideKeyboard(txtBirthday);
                    BirthdayDatePickerDialogFragment dpdf = new BirthdayDatePickerDialogFragment();

                    dpdf.setOnBirthdayDateSetListener(birthdayDatePickerListener);
                    dpdf.show(getFragmentManager(), BirthdayDatePickerDialogFragment.TAG);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch, for example by taking focus.
                return false;
            }
        });
    }

    private void initGenderField() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Uses the birthday field's window token, which belongs to the whole window, so
                // any open keyboard closes; this also sets the birthday input type to TYPE_NULL.
                hideKeyboard(txtBirthday);
            }
        });
    }

    /**
     * True until the first email change; a first change that is longer than five characters
     * schedules no lookup.
     */
    boolean isFirstInput = true;
    /**
     * Pending lookup timer; it is replaced on each email edit because a cancelled java.util.Timer
     * cannot schedule new tasks, and onDestroyView cancels it.
     */
    Timer timer = new Timer();
    /**
     * Quiet period after the last email edit before the lookup runs.
     */
    final long DELAY = 1000; // milliseconds

    private void initEmailField() {
        // An adapter with no entries, so the field never offers suggestions.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[0]);
        txtEmail.setAdapter(adapter);
        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke cancels the lookup scheduled by the previous one, so typing six
                // characters quickly yields a single lookup about one second after the last
                // character.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(final Editable s) {

                // A first change that leaves more than five characters, such as a whole
                // 12-character address set at once, only clears the flag; a first change of one
                // typed character falls through and schedules a lookup.
                if (isFirstInput && s.length() > 5) {
                    isFirstInput = false;
                    return;
                }

                isFirstInput = false;
                // A fresh Timer is needed because the previous one was cancelled in onTextChanged.
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer thread about one second later and reads the
                                // live Editable as it is then; all widget and presenter work is
                                // posted to progressEmail so it runs on the UI thread.
                                if (CommonsUtils.isValidEmail(s.toString())) {
                                    progressEmail.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressEmail.setVisibility(View.VISIBLE);
                                            // The spinner stays visible until hideEmailLoading is
                                            // called or a later invalid address hides it.
                                            presenter.isEmailRegistered(s.toString());
                                        }
                                    });

                                } else {
                                    progressEmail.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressEmail.setVisibility(View.GONE);
                                            // An address that fails isValidEmail returns the form
                                            // to the email-only layout with submit disabled.
                                            showAutoDetectForm();
                                        }
                                    });
                                }
                            }
                        },
                        DELAY
                );
            }
        });

        showKeyboard();
    }

    private void initPreFilledForm(Account account) {
        txtPassword.setText(account.getPassword());
        // Setting the email text fires the email TextWatcher like typing does; the lookup is
        // skipped only when this is the first change and is longer than five characters.
        txtEmail.setText(account.getEmail());
        txtName.setText(account.getName());

        // Only an exact "M" selects male; null or any other value selects female.
        if (account.getGender() != null && account.getGender().equals("M"))
            radioMale.setChecked(true);
        else
            radioFemale.setChecked(true);

        // With no birth date the field keeps its current text.
        if (account.getBirthDate() != null) {
            // Parsed as dd/MM/yyyy; a null result leaves strDate empty, which clears the field.
            Date date = CommonsUtils.formatDate("dd/MM/yyyy", account.getBirthDate());
            String strDate = "";
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar months are zero-based, hence the +1: a July date gives 6 and is written
                // as 7.
                strDate = TextUtils.getStringDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
            }
            txtBirthday.setText(strDate);
        }
    }

    private boolean validateForm() {
        // Checked in this order with short-circuiting, so only the first failing field shows an
        // error and shakes.
        return validatePassword() && validateName() && validateBirthday();
    }

    private boolean validatePassword() {

        // A hidden password input skips all checks, as in the auto-detect and locked sign-up
        // layouts.
        if (txtPassword.getVisibility() == View.VISIBLE) {
            if (txtPassword.getText().toString().isEmpty()) {
                AnimationUtils.setFloatEditTextError(txtPassword, getString(R.string.evaluation_empty_password_error));
                AnimationUtils.shakeViewAnimation(txtPassword);
                return false;
            }

            // The six-character minimum applies only in layouts that show the name field: "abc"
            // passes in sign-in but fails in sign-up.
            if (txtName.getVisibility() == View.VISIBLE && txtPassword.getText().toString().length() < 6) {
                AnimationUtils.setFloatEditTextError(txtPassword, getString(R.string.evaluation_invalid_password_error));
                AnimationUtils.shakeViewAnimation(txtPassword);
                return false;
            }
        }
        return true;
    }

    private boolean validateBirthday() {

        if (txtBirthday.getVisibility() == View.VISIBLE) {

            // Fails when the field is empty or when CommonsUtils.checkMaiority rejects the date
            // parsed as dd/MM/yyyy.
            if (txtBirthday.getText().toString().isEmpty() || !CommonsUtils.checkMaiority(CommonsUtils.formatDate("dd/MM/yyyy", txtBirthday.getText().toString()))) {
                AnimationUtils.setFloatEditTextError(txtBirthday, getString(R.string.evaluation_invalid_birthday_error));
                AnimationUtils.shakeViewAnimation(txtBirthday);
                return false;
            }
        }
        return true;
    }

    private boolean validateName() {
        // Gated on the birthday field's visibility; every form-mode method shows or hides the name
        // and birthday fields together, so this matches the name field's state.
        if (txtBirthday.getVisibility() == View.VISIBLE) {
            if (txtName.getText().toString().length() <= 0) {
                AnimationUtils.setFloatEditTextError(txtName, getString(R.string.name_error));
                AnimationUtils.shakeViewAnimation(txtName);
                return false;
            }
        }

        return true;

    }


    /**
     * Email-only layout: submit stays visible but disabled until a sign-in or sign-up layout is
     * chosen, and forgot-password is INVISIBLE, keeping its space, rather than GONE.
     */
    private void showAutoDetectForm() {
        containerEmail.setVisibility(View.VISIBLE);
        containerPassword.setVisibility(View.GONE);
        containerName.setVisibility(View.GONE);
        containerBirthday.setVisibility(View.GONE);
        txtEmail.setEnabled(true);
        txtPassword.setVisibility(View.GONE);
        txtBirthday.setVisibility(View.GONE);
        txtName.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
        checkboxOptin.setVisibility(View.GONE);
        lblForgotPassword.setVisibility(View.INVISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(false);
    }

    @Override
    public void showLoginForm(String email, String password, String name) {

    }

    /**
     * Social sign-up: the email is locked and the password field holds the account's random
     * password. txtPassword stays VISIBLE inside a GONE container, so validatePassword still
     * checks it, including the 6-character rule.
     */
    @Override
    public void enableSocialMode(Account account) {

        containerEmail.setVisibility(View.VISIBLE);
        txtEmail.setEnabled(false);
        txtEmail.setText(account.getEmail());
        containerPassword.setVisibility(View.GONE);
        txtPassword.setText(account.getPassword());
        txtPassword.setEnabled(true);
        txtPassword.setVisibility(View.VISIBLE);
        // Name, birthday, gender and opt-in are shown for completion, as in the sign-up layout.
        containerName.setVisibility(View.VISIBLE);
        txtName.setText(account.getName());
        txtName.setVisibility(View.VISIBLE);
        containerBirthday.setVisibility(View.VISIBLE);
        txtBirthday.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.VISIBLE);
        checkboxOptin.setVisibility(View.VISIBLE);
        lblForgotPassword.setVisibility(View.INVISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
    }

    @Override
    public void showException(Exception e) {
        // Passes the exception's localized text to showErrorMessage, which does nothing while
        // detached.
        showErrorMessage(e.getLocalizedMessage());
    }

    @Override
    public void showException(Exception e, LoginErrorResponse.ErrorResponse.PreRegistration preRegistration) {
        showErrorMessage(e.getLocalizedMessage());
    }

    @Override
    public void showMessagePopup(String title, String message) {
    }


    /**
     * Full sign-up layout: every section is shown and the email is editable, while forgot-password
     * is hidden but keeps its space.
     */
    @Override
    public void showSignUpForm() {
        containerEmail.setVisibility(View.VISIBLE);
        containerPassword.setVisibility(View.VISIBLE);
        containerName.setVisibility(View.VISIBLE);
        containerBirthday.setVisibility(View.VISIBLE);
        txtEmail.setEnabled(true);
        txtPassword.setEnabled(true);
        txtPassword.setVisibility(View.VISIBLE);
        txtBirthday.setVisibility(View.VISIBLE);
        txtName.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.VISIBLE);
        checkboxOptin.setVisibility(View.VISIBLE);
        lblForgotPassword.setVisibility(View.INVISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
    }


    /**
     * Sign-in layout: email and password only, plus the forgot-password link; validatePassword
     * then checks only for an empty password.
     */
    @Override
    public void showSignInForm() {
        containerEmail.setVisibility(View.VISIBLE);
        containerPassword.setVisibility(View.VISIBLE);
        containerName.setVisibility(View.GONE);
        containerBirthday.setVisibility(View.GONE);
        txtEmail.setEnabled(true);
        txtPassword.setEnabled(true);
        txtPassword.setVisibility(View.VISIBLE);
        txtBirthday.setVisibility(View.GONE);
        txtName.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
        checkboxOptin.setVisibility(View.GONE);
        lblForgotPassword.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
    }

    @Override
    public void showLockedSignInForm(Account account) {
        // Prefills from the account, then clears the password so the user must type it; the email
        // is disabled below so it cannot be changed.
        initPreFilledForm(account);
        txtPassword.setText("");

        containerEmail.setVisibility(View.VISIBLE);
        containerPassword.setVisibility(View.VISIBLE);
        containerName.setVisibility(View.GONE);
        containerBirthday.setVisibility(View.GONE);
        txtEmail.setEnabled(false);
        txtPassword.setEnabled(true);
        txtPassword.setVisibility(View.VISIBLE);
        txtBirthday.setVisibility(View.GONE);
        txtName.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
        checkboxOptin.setVisibility(View.GONE);
        lblForgotPassword.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
    }

    /**
     * The password field is GONE, so validatePassword skips it. It still holds the random password
     * from initPreFilledForm, and submit sends that.
     */
    @Override
    public void showLockedSignUpForm(Account account) {
        initPreFilledForm(account);

        containerEmail.setVisibility(View.VISIBLE);
        containerPassword.setVisibility(View.GONE);
        containerName.setVisibility(View.VISIBLE);
        containerBirthday.setVisibility(View.VISIBLE);
        // The email is disabled, so the account address cannot be edited before sign-up.
        txtEmail.setEnabled(false);
        txtPassword.setVisibility(View.GONE);
        txtBirthday.setVisibility(View.VISIBLE);
        txtName.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.VISIBLE);
        checkboxOptin.setVisibility(View.VISIBLE);
        lblForgotPassword.setVisibility(View.INVISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
    }


    @Override
    public void showInvalidLoginMessage() {
        if (!isAdded()) return;
        // Same detached check and Snackbar anchor as showErrorMessage, with the wrong-credentials
        // string.
        Snackbar.make(getView().findViewById(R.id.lay_coordinator), getString(R.string.social_login_wrong_credentials), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showRequestErrorMessage() {
        if (!isAdded()) return;
        Snackbar.make(getView().findViewById(R.id.lay_coordinator), getString(R.string.error_not_expected), Snackbar.LENGTH_SHORT).show();
    }


    private void showKeyboard() {
        // Requests focus first, because showSoftInput acts on the view that is currently receiving
        // input.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        txtEmail.requestFocus();
        imm.showSoftInput(txtEmail, 0);
    }

    private void hideKeyboard(EditText view) {
        // TYPE_NULL stops the field from raising the keyboard when it is focused later; nothing
        // here restores it, so the birthday field stays picker-only.
        view.setInputType(InputType.TYPE_NULL);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
