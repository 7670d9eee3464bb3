/*
 * Login home screen. It shows an auto-advancing image carousel and buttons for e-mail, Facebook,
 * Google and Twitter sign-in, and it serves as the view for LoginPresenterImpl. Each button clears
 * account data and asks the presenter to start its flow. The presenter then calls back into this
 * activity to show loading, errors, the login form fragment or the next screen. Activity results
 * go to the presenter, and onFacebookActivityResult feeds them to the Facebook callback manager.
 * Many view callbacks return early when circularProgressBar is null.
 */
package com.jaldevel.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.base.VolleyBaseActivity;
import com.jaldevel.android.data.Account;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.fitness.CouponActivity;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.helper.SubscriptionFlowHelper;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.Installation;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

import timber.log.Timber;

public class LoginActivity extends VolleyBaseActivity implements LoginHomeView, FragmentManager.OnBackStackChangedListener {

    // integers
    private static final int PAGE_SLIDE_DELAY = 7000;
    /**
     * Carousel drawables in display order. init copies them into ImagesArray, and NUM_PAGES takes
     * this array's length.
     */
    private final static Integer[] IMAGES = { R.drawable.screen_one, R.drawable.screen_two, R.drawable.screen_three, R.drawable.screen_four};
    /**
     * Because this index is static, every instance of this activity in the process shares it, and
     * it keeps its value when the activity is re-created.
     */
    private static int mCurrentPage;
    private static int NUM_PAGES;
    public ProgressBar circularProgressBar;
    // views
    TextView signingText;
    View signinWithGoogleButton;
    private ViewPager mPager;
    private CircleIndicator indicator;
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();

    // swiper handler
    private Handler mSwipePageHandler;
    /**
     * Both the handler and this runnable are assigned by HomePageChangeListener's constructor,
     * which runs during init.
     */
    private Runnable mUpdatePage;
    TextView neverPublishText;
    public View mTwitterLoginButton;
    // layouts
    public RelativeLayout mLoginOptionsLayout;

    /**
     * Created in onCreate and possibly replaced through setPresenter. The click handlers and
     * onDestroy use whatever instance is held here.
     */
    private LoginPresenterImpl presenter;
    private TwitterAuthClient mtwitterAuthClient;
    private RepositoryImpl repositoryImpl;
    private RemoteConfigHelper remoteConfigHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        assignViews();
        // The SDK must be set up before any Facebook login. The callbackManager created next is
        // shared by startFacebookActivity and onFacebookActivityResult.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = com.facebook.CallbackManager.Factory.create();
        // This listener lets onBackStackChanged bring back the login buttons when the form
        // fragment is popped.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        repositoryImpl = new RepositoryImpl(this);
        remoteConfigHelper = Injector.provideRemoteConfigHelper();

        presenter = new LoginPresenterImpl(this, this,
                repositoryImpl,
                Injector.provideFirebaseAnalyticsHelper(this),
                remoteConfigHelper,
                Injector.provideAppsFlyerTracker(this),
                Injector.provideLogger());
        // The options layout starts visible. getLoginFormFragment hides it, and onBackStackChanged
        // shows it again once the back stack is empty.
        mLoginOptionsLayout.setVisibility(View.VISIBLE);
        hideLoginOptions();

        // Runs after setContentView because it looks up the pager and the indicator in the
        // inflated layout.
        init();
    }

    private void init() {

        // add imagens to array
        Collections.addAll(ImagesArray, IMAGES);

        // add page viewer
        mPager = (ViewPager) findViewById(R.id.pager);
        // The page listener added next also creates the auto-slide handler and runnable, so they
        // exist before onStart runs.
        mPager.setAdapter(new SlidingImageAdapter(LoginActivity.this, ImagesArray));

        // configure listener for page changes
        mPager.addOnPageChangeListener(new HomePageChangeListener());

        // view indicator config
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        // NUM_PAGES bounds the wrap in mUpdatePage. With four images, the pages cycle 0, 1, 2, 3,
        // 0.
        NUM_PAGES = IMAGES.length;

    }

    private void assignViews() {
        circularProgressBar = (ProgressBar) findViewById(R.id.smooth_progress_bar_circular);
        signingText = (TextView) findViewById(R.id.btn_login_email);
        // set layout included ids
        mLoginOptionsLayout = (RelativeLayout) findViewById(R.id.login_options_layout);
        // Every login button clears account data through the presenter before it starts its own
        // flow.
        findViewById(R.id.btn_login_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circularProgressBar == null) {
                    return;
                }
                presenter.clearAccountData();
                presenter.startLoginForm();
            }
        });
        findViewById(R.id.btn_login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearAccountData();
                presenter.startFacebookLogin();
            }
        });
        signinWithGoogleButton = findViewById(R.id.btn_login_google);
        signinWithGoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearAccountData();
                presenter.startGoogleLogin();
            }
        });
        mTwitterLoginButton = findViewById(R.id.btn_login_twitter);
        mTwitterLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearAccountData();
                presenter.startTwitterLogin();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // start auto slide page
        if (mSwipePageHandler != null) {
            // Removing first leaves only one pending slide, so returning to the screen never
            // starts a second chain of delayed page changes.
            mSwipePageHandler.removeCallbacks(mUpdatePage);
            mSwipePageHandler.postDelayed(mUpdatePage, PAGE_SLIDE_DELAY);
        }
    }

    @Override
    protected void onStop() {
        // cancel auto slide page
        if (mSwipePageHandler != null) {
            // Stops the runnable that reposts itself while the screen is hidden; onStart schedules
            // it again.
            mSwipePageHandler.removeCallbacks(mUpdatePage);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // cancel auto slide page
        if (mSwipePageHandler != null) {
            mSwipePageHandler.removeCallbacks(mUpdatePage);
        }

        presenter.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set and log the google analytics screen name.
        String screenName = "/mobile/DS/login/";
        // The same screen name is logged to both analytics helpers on every resume, not only the
        // first one.
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView(screenName);
        FirebaseAnalyticsHelper.logContentView(this, screenName);
        showLoginOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, and then the presenter receives every request code, Facebook's
        // included.
        presenter.handleAuthByResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        if (circularProgressBar == null) {
            return;
        }
        // The fade runs only when the bar is hidden, so repeated calls do not restart the
        // animation.
        if (circularProgressBar.getVisibility() == View.GONE || circularProgressBar.getVisibility() == View.INVISIBLE) {

            Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            circularProgressBar.setAnimation(fadeIn);
            circularProgressBar.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void hideLoading() {
        if (circularProgressBar == null) {
            return;
        }
        if (circularProgressBar.getVisibility() == View.VISIBLE) {

            Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            circularProgressBar.setAnimation(fadeOut);
            // INVISIBLE keeps the bar's space in the layout, and showLoading treats it the same as
            // GONE.
            circularProgressBar.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void showLoginOptions() {
        if (circularProgressBar == null) {
            return;
        }
    }

    @Override
    public void hideLoginOptions() {
        if (circularProgressBar == null) {
            return;
        }
    }

    @Override
    public void showSocialLoginFailMessage() {
        if (circularProgressBar == null) {
            return;
        }
        AlertUtils.registrationError(this, getString(R.string.registration_social_failed));
    }

    @Override
    public void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result to this manager is what fires the FacebookCallback registered in
        // startFacebookActivity.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startValidateCoupon() {

        startActivity(new Intent(getContext(), CouponActivity.class));
    }

    @Override
    public void startSubscriptionChooseTypeActivity(boolean freeUserLogin) {
        if (circularProgressBar == null) {
            return;
        }
        repository.updateMethodologyTheme();
        String screen = GENERAL.ONBOARD_SUBSCRIBE;
        RemoteConfig remoteConfig = remoteConfigHelper.getRemoteConfig();
        final String id = Installation.id(this);
        // chosenFlow comes from SubscriptionFlowHelper using the installation id, while flow comes
        // from remote config. Both are passed to the web view activity.
        String chosenFlow = SubscriptionFlowHelper.getRandomflow(this, repositoryImpl, id, remoteConfig, screen);

        String flow = remoteConfigHelper.getFlowOnWebOnboard();
        //se a flag freeUserLogin = true usamos o fluxo de usuario free
        if (freeUserLogin) {
            flow = remoteConfigHelper.getFlowOnWebOnboardFreeUserLogin();
        }

        // The URL reads the profile user's encrypted id, so DSApplication.getProfile().getUser()
        // must be non-null here.
        startActivity(PlanChoiceWebViewActivity.createIntent(
                this
                , GENERAL.ONBOARD_SUBSCRIBE
                ,  flow
                , chosenFlow
                , DSUrl.getSubscriptionAfterRegisterUrl(
                flow
                , "120"
                        , "12857"
                , DSApplication.getProfile().getUser().getUserIdEncrypted()
                , DeviceUtils.getDeviceInformationsWithNoSpaces()
                        , freeUserLogin
                )
                , remoteConfig
                ,  "/mobile/DS/intermediaria_webview/"
                , getString(R.string.evaluation)
                , freeUserLogin
                ));

        String nextScreenName = "/mobile/DS/resultado_dieta/";
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView(nextScreenName);
        FirebaseAnalyticsHelper.logContentView(this, nextScreenName);
        // Finishing this activity means the back button from the web view does not return to the
        // login screen.
        finish();
    }

    @Override
    public void showInvalidLoginMessage(String message) {
        if (circularProgressBar == null) {
            return;
        }
        AlertUtils.registrationError(this, message);
    }

    @Override
    public void showRequestErrorMessage() {
        if (circularProgressBar == null) {
            return;
        }
        AlertUtils.registrationError(this, getString(R.string.error_not_expected));
    }

    @Override
    public void showUserAlreadyRegisteredMessage(String name) {
        if (circularProgressBar == null) {
            return;
        }
        // name must not be null, because it is trimmed before it goes into the message.
        AlertUtils.registrationError(this, "Usuário " + name.trim() + " já registrado na Central.");
    }

    @Override
    public void showLoginFormView() {
        if (circularProgressBar == null) {
            return;
        }
        LoginFormFragment loginFormFragment = getLoginFormFragment();
        presenter.setFormView(loginFormFragment);
    }

    @Override
    public void showSocialLoginFormView() {
        if (circularProgressBar == null) {
            return;
        }
        LoginFormFragment loginFormFragment = getLoginFormFragment();
        presenter.setFormView(loginFormFragment);
    }

    @NonNull
    private LoginFormFragment getLoginFormFragment() {
        // The buttons are hidden while the form is on top, and onBackStackChanged shows them again
        // when the stack is empty.
        mLoginOptionsLayout.setVisibility(View.GONE);

        LoginFormFragment loginFormFragment = LoginFormFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations( android.R.anim.fade_in,
                        android.R.anim.fade_out, android.R.anim.fade_in,
                        android.R.anim.fade_out)
                .replace(R.id.login_fragment_container, loginFormFragment, "LoginFormFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();

        // Running the transaction now attaches the fragment before the caller passes it to
        // presenter.setFormView.
        fragmentManager.executePendingTransactions();


        return loginFormFragment;
    }

    @Override
    public void showSocialLoginFormView(String socialId, String socialNetworkName, String email, String userName, int socialNetworkType, String birthday) {
        if (circularProgressBar == null) {
            return;
        }
        LoginFormFragment loginFormFragment = getLoginFormFragment();
        presenter.setFormView(loginFormFragment, socialId, socialNetworkName, email, userName, socialNetworkType, birthday);
    }

    /**
     * Only OK does work, by asking the presenter for the social login form.
     * account.getSocialNetworkName() must be non-null, because it is upper-cased for both the
     * title and the content.
     */
    public void showSocialAccountAssociationDialog(Account account) {
        new MaterialDialog.Builder(this)
                .title(account.getSocialNetworkName().toUpperCase())
                .content(getString(R.string.hi_we_found_you_here_now_its_just_associate_your_account_to) + account.getSocialNetworkName().toUpperCase())
                .positiveText("OK")
                .negativeText("Cancelar")
                .cancelable(true)
                .callback(new MaterialDialog.Callback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        presenter.startSocialLoginForm();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                }).build().show();
    }

    CallbackManager callbackManager;

    @Override
    public void startFacebookActivity() {
        if (circularProgressBar == null) {
            return;
        }

        LoginManager loginManager = LoginManager.getInstance();
        // The callback is registered on the shared LoginManager with this activity's
        // callbackManager. It only receives a result once onFacebookActivityResult forwards one.
        loginManager.registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),

                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // When the object is null, the flow ends here with no message and
                                // no presenter call.
                                if (object != null) {

                                    // optString gives an empty string for a missing field, so
                                    // email is empty if Facebook does not return it.
                                    String id = object.optString("id");
                                    String name = object.optString("name");
                                    String email = object.optString("email");
                                    String gender = object.optString("gender");
                                    Timber.d(name);
                                    Timber.d(email);
                                    Timber.d(gender);

                                    Account account = new Account();

                                    account.setSocialId(id);
                                    account.setSocialNetworkName("facebook");
                                    account.setSocialNetworkType(1);
                                    account.setEmail(email);
                                    account.setName(name);
                                    // A random password, as the social id is public.
                                    account.setPassword(UUID.randomUUID().toString());
                                    // Only "male" or "female" map to M or F. Any other value,
                                    // including the empty string, leaves the gender unset.
                                    if ("male".equals(gender) || "female".equals(gender)) {
                                        account.setGender(gender.equals("male") ? "M" : "F");
                                    }

                                    if (presenter != null) {
                                        presenter.onFacebookActivityResult(account);
                                    }
                                }
                            }
                        }
                );

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,birthday,email,gender ");
                request.setParameters(parameters);
                // The request runs asynchronously, and onCompleted above fires once the Graph
                // request finishes.
                request.executeAsync();
            }

            @Override
            public void onError(FacebookException error) {
                showSocialLoginFailMessage();
            }

            @Override
            public void onCancel() {
            }
        });

        // Opens the Facebook login screen. The outcome comes back through onActivityResult, then
        // onFacebookActivityResult, and then the callback above.
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_birthday", "email"));
    }

    @Override
    public void startDiaryActivity() {
        if (circularProgressBar == null) {
            return;
        }
        repository.updateMethodologyTheme();

        // Free users go to the subscription flow with freeUserLogin set, which also finishes this
        // activity; other users go straight to MainActivity.
        if (DSApplication.getProfile().getUser().isFree()) {
            startSubscriptionChooseTypeActivity(true);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    @Override
    public void onBackStackChanged() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager != null) {
            int fragmentStackCount = fragmentManager.getBackStackEntryCount();

            // Zero entries means the login form fragment was popped, so the login buttons are
            // shown again.
            if (fragmentStackCount == 0) {
                mLoginOptionsLayout.setVisibility(View.VISIBLE);
            } else if (fragmentStackCount < 0) {
                finish();
            }
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void setPresenter(LoginPresenterImpl loginHomePresenter) {
        // Replaces the presenter created in onCreate. Later button clicks and onDestroy use this
        // one.
        presenter = loginHomePresenter;
    }

    @Override
    public Activity getContext() {
        return this;
    }


    /**
     * Follows page changes and owns the auto-slide timer. Its constructor puts the handler and
     * runnable into the outer fields, onPageSelected keeps mCurrentPage in step with manual
     * swipes, and a drag restarts the delay.
     */
    private class HomePageChangeListener implements ViewPager.OnPageChangeListener {

        @SuppressWarnings("FieldCanBeLocal")
        private boolean viewHomeLogged = false;

        HomePageChangeListener() {

            /*After setting the adapter use the timer */
            mSwipePageHandler = new Handler();
            mUpdatePage = new Runnable() {
                @Override
                public void run() {
                    // Setting -1 makes the pre-increment below land on 0. For example, with
                    // NUM_PAGES 4 and mCurrentPage 3 the next page is 0; otherwise the page just
                    // moves forward by one.
                    if (mCurrentPage + 1 >= NUM_PAGES) {
                        mCurrentPage = -1;
                    }
                    mPager.setCurrentItem(++mCurrentPage, true);
                    // The runnable reposts itself, so the carousel keeps moving until onStop or
                    // onDestroy removes it.
                    mSwipePageHandler.postDelayed(mUpdatePage, PAGE_SLIDE_DELAY);
                }
            };
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffest, int positionOffsetPixel) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // A manual drag resets the countdown, so the carousel waits a full PAGE_SLIDE_DELAY
            // after the user's swipe before it moves on its own.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // cancel auto slide page
                mSwipePageHandler.removeCallbacks(mUpdatePage);
                // reload auto slide page
                mSwipePageHandler.postDelayed(mUpdatePage, PAGE_SLIDE_DELAY);

                if (!viewHomeLogged) {
                    Injector.provideAnalyticsHelper(LoginActivity.this.getContext()).logViewHome();
                    viewHomeLogged = true;
                }
            }

        }

    }
}
