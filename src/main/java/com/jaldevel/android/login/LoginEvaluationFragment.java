/*
 * Collects starting weight, height and goal weight on the login evaluation screen, checks them
 * locally and passes the parsed numbers to the presenter for sign-up. The remote config helper is
 * fetched in onCreate, views are bound in onCreateView and the repository is made in
 * onViewCreated. initialize, part of the LoginEvaluationView contract, must run after the views
 * exist because it attaches listeners to them. The presenter, injected through setPresenter, is
 * reached through the show and start methods, which report errors or navigate. Navigation ends on
 * either the main screen or a subscription web view, finishing the host activity.
 */
package com.jaldevel.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.fitness.CouponActivity;
import com.jaldevel.android.fitness.TecnoNutriActivity;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.helper.SubscriptionFlowHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.AnimationUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.Installation;

public class LoginEvaluationFragment extends Fragment implements LoginEvaluationView {

    /**
     * Public fields that stay null until onCreateView binds them through assignViews.
     */
    public EditText txtInitialWeight;
    public EditText txtHeight;
    public EditText txtGoalWeight;
    public Button btnConfirm;
    public AppCompatCheckBox chkTerms;
    /**
     * Set through setPresenter; it must be set before the confirm button is tapped, because the
     * click handler calls it without a null check.
     */
    private LoginPresenter presenter;
    /**
     * Only created when an activity is attached in onViewCreated, so it can stay null;
     * startDiaryActivity checks for that.
     */
    private Repository repository;
    private RemoteConfigHelper remoteConfigHelper;

    public LoginEvaluationFragment() {
        // Required empty public constructor
    }

    public static LoginEvaluationFragment newInstance() {
        LoginEvaluationFragment fragment = new LoginEvaluationFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so startSubscriptionChooseTypeActivity can read the remote config and the flow
        // names later.
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity() != null) {
            repository = new RepositoryImpl(getActivity());
        }
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_evaluation, container, false);
        assignViews(view);
        return view;
    }

    private void assignViews(View view) {
        txtInitialWeight = (EditText) view.findViewById(R.id.txt_login_initial_weight);
        txtHeight = (EditText) view.findViewById(R.id.txt_login_height);
        txtGoalWeight = (EditText) view.findViewById(R.id.txt_login_goal_weight);
        btnConfirm = (Button) view.findViewById(R.id.btn_login_confirm);
        chkTerms = (AppCompatCheckBox) view.findViewById(R.id.chk_login_terms);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Wires the confirm click and the input watchers; calling it before onCreateView has bound the
     * views would dereference null fields.
     */
    @Override public void initialize() {
        initBtnConfirm();
        initInitialWeightField();
        initGoalWeightField();
        initHeight();
    }

    @Override public void showLoading() {
        ((LoginActivity) getActivity()).showLoading();
    }

    @Override public void hideLoading() {
        // isAdded skips the call when the fragment is not attached, since getActivity would then
        // be null and the cast would fail.
        if (isAdded()) {
            ((LoginActivity) getActivity()).hideLoading();
        }
    }

    @Override public void showIMCError() {
        if (isAdded()) {
            new MaterialDialog.Builder(getActivity()).title(getString(R.string.imc_not_ideal))
                .content(getString(R.string.evaluation_weightless_error))
                .positiveText(getString(R.string.alright_got_it))
                .callback(new MaterialDialog.SimpleCallback() {
                    @Override public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).cancelable(true).build().show();

        }
    }

    @Override public void showTermsNotCheckedError() {
        AlertUtils.registrationError(getActivity(), getString(R.string.must_agree_with_terms_to_proceed));
    }

    @Override
    public void showWeightCantIncreaseError() {
        // Reports this case by opening a separate screen rather than showing a dialog.
        startActivity(TecnoNutriActivity.createIntent(getActivity()));
    }

    @Override public void showIMCGoalError() {
        DialogHelper.buildGoalWeightlessUserErrorDialog(getActivity());
    }

    @Override public void startDiaryActivity() {
        if (repository != null){
            repository.updateMethodologyTheme();
        }


        // Free users go to the subscription web view. Other users go straight to MainActivity, and
        // the host activity is finished so that Back does not return here.
        if (DSApplication.getProfile().getUser().isFree()) {
          startSubscriptionChooseTypeActivity(true);
        } else {
            startActivity(new Intent(getActivity(), MainActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void startSubscriptionChooseTypeActivity(boolean isFreeUser) {

        if (isAdded()) {
            // A fresh RepositoryImpl is built here instead of using the field, so this path works
            // even when onViewCreated left the field null.
            RepositoryImpl   repositoryImpl = new RepositoryImpl(getActivity());

            repositoryImpl.updateMethodologyTheme();

            String onBoard= GENERAL.ONBOARD_SUBSCRIBE;
            RemoteConfig remoteConfig = remoteConfigHelper.getRemoteConfig();

            String installationId = Installation.id(getActivity());

            // Picks a flow for the onboarding placement from the installation id, repository and
            // remote config; the result goes to the web view alongside the flow name.
            String randomFlow = SubscriptionFlowHelper.getRandomflow(getActivity(), repositoryImpl, installationId, remoteConfig, onBoard);

            // Free users get the free-user login flow from remote config, and the other branch
            // uses the general web onboarding flow; startDiaryActivity only passes true.
            String flowName = !isFreeUser ? remoteConfigHelper.getFlowOnWebOnboard() : remoteConfigHelper.getFlowOnWebOnboardFreeUserLogin();

            // The URL carries the selected flow name, the encrypted user id and the device
            // information with spaces removed.
            String url = DSUrl.getSubscriptionAfterRegisterUrl(flowName,
                    "120",
                    "12857",
                    DSApplication.getProfile().getUser().getUserIdEncrypted(),
                    DeviceUtils.getDeviceInformationsWithNoSpaces(),
                    isFreeUser);


            Intent intent = PlanChoiceWebViewActivity
                    .createIntent(getActivity(),
                            onBoard,
                            flowName,
                            randomFlow,
                            url,
                            remoteConfig,
                            "/mobile/DS/intermediaria_webview/",
                            getString(R.string.evaluation),
                            Boolean.valueOf(isFreeUser));

            // Logs the same page path to both analytics helpers before leaving.
            Injector.provideGoogleAnalyticsHelper(getContext())
                    .logPageView("/mobile/DS/resultado_dieta/");
            FirebaseAnalyticsHelper.logContentView(getActivity(),"/mobile/DS/resultado_dieta/");
            startActivity(intent);
            // Finishing removes the login host from the back stack, so Back from the web view does
            // not return here.
            getActivity().finish();
        }
    }

    @Override
    public void startValidateCoupon() {
        startActivity(new Intent(getContext(), CouponActivity.class));
    }

    @Override public void setPresenter(LoginPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override public Activity getContext() {
        return getActivity();
    }

    private void initBtnConfirm() {
        //Register button listeners
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Parsing repeats what the validators already did, and it only runs once
                // validateForm has accepted all three fields, so Float.valueOf cannot throw here.
                if (validateForm()) {
                    // Commas become dots so decimal-comma input parses, e.g. "72,5" becomes 72.5f.
                    float initialWeight =
                        Float.valueOf(txtInitialWeight.getText().toString().replace(",", "."));
                    float height = Float.valueOf(txtHeight.getText().toString().replace(",", "."));
                    float goalWeight =
                        Float.valueOf(txtGoalWeight.getText().toString().replace(",", "."));
                    presenter.performSignUp(initialWeight, height, goalWeight);
                }
            }
        });
    }

    private void initInitialWeightField() {
        // The same watcher type serves both weight fields; height gets its own watcher.
        txtInitialWeight.addTextChangedListener(new WeightTextWatcher(txtInitialWeight));
    }

    private void initGoalWeightField() {
        txtGoalWeight.addTextChangedListener(new WeightTextWatcher(txtGoalWeight));
    }

    private void initHeight() {
        txtHeight.addTextChangedListener(new HeightTextWatcher(txtHeight));
    }

    private boolean validateForm() {

        // Terms are checked first. Then the && chain stops at the first failing field, so only
        // that field shows an error and shakes.
        if (!chkTerms.isChecked()) {
            showTermsNotCheckedError();
            return false;
        }

        return validateInitialWeight() && validateHeight() && validateGoalWeight();
    }

    private boolean validateInitialWeight() {
        // Empty or non-numeric text makes Float.valueOf throw NumberFormatException, which lands
        // in the catch and shows the same range error.
        try {
            float initialWeight =
                Float.valueOf(txtInitialWeight.getText().toString().replace(",", "."));
            final float minWeight = 40f;
            final float maxWeight = 300;

            // Accepts 40 to 300 inclusive: 40 and 300 pass, 39.9 fails.
            if (initialWeight < minWeight || initialWeight > maxWeight) {
                AnimationUtils.setFloatEditTextError(txtInitialWeight,
                    getString(R.string.evaluation_inicial_weight_error));
                AnimationUtils.shakeViewAnimation(txtInitialWeight);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnimationUtils.setFloatEditTextError(txtInitialWeight,
                getString(R.string.evaluation_inicial_weight_error));
            AnimationUtils.shakeViewAnimation(txtInitialWeight);
            return false;
        }
    }

    private boolean validateHeight() {
        try {
            float height = Float.valueOf(txtHeight.getText().toString().replace(",", "."));
            // Accepts 1 up to but not including 3: 1.75 passes, while 3 and 175 fail.
            if (height < 1 || height >= 3) {
                AnimationUtils.setFloatEditTextError(txtHeight, getString(R.string.evaluation_height_error));
                AnimationUtils.shakeViewAnimation(txtHeight);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnimationUtils.setFloatEditTextError(txtHeight, getString(R.string.evaluation_height_error));
            AnimationUtils.shakeViewAnimation(txtHeight);
            return false;
        }
    }

    private boolean validateGoalWeight() {
        try {
            float goalWeight =
                Float.valueOf(txtGoalWeight.getText().toString().replace(",", "."));
            final float minWeight = 40;
            final float maxWeight = 300;
            // Uses the same inclusive 40 to 300 range as the initial weight, checked on its own
            // with no comparison to the initial weight here.
            if (goalWeight < minWeight || goalWeight > maxWeight) {
                AnimationUtils.setFloatEditTextError(txtGoalWeight,
                    getString(R.string.evaluation_goal_weight_error));
                AnimationUtils.shakeViewAnimation(txtGoalWeight);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnimationUtils.setFloatEditTextError(txtGoalWeight,
                getString(R.string.evaluation_goal_weight_error));
            AnimationUtils.shakeViewAnimation(txtGoalWeight);
            return false;
        }
    }
}
