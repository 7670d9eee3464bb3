/*
 * Shows and edits the user's settings screen: body values, weighing day, methodology, maintenance
 * mode, notification and alarm switches, language, main-screen choice, subscription pages and
 * logout. The fragment takes its User from saved state or arguments in onCreate, binds and fills
 * views in onCreateView, and replaces that user with the global profile user in onStart and
 * onResume. Changes leave on three paths: body values, weighing day, maintenance and restore go to
 * the host activity through MainListeners; notifications, likes, comments, language, methodology
 * and sign-out go to the settings presenter; alarms and the main screen go to
 * SettingsInteractorImpl and the repository. The presenter answers through view methods such as
 * showSettings, showLogin and refresh. EditFloatDialog, LanguagesDialog and WeekDaysDialog report
 * back through listener interfaces this class implements.
 */
package com.jaldevel.android.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.community.Profile;
import com.jaldevel.android.community.PublicProfileInteractor;
import com.jaldevel.android.coupon.ApplyCouponActivity;
import com.jaldevel.android.data.DBHelper;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.diary.MainListeners;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.IabResult;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.login.LoginActivity;
import com.jaldevel.android.meetings.MeetingOld;
import com.jaldevel.android.meetings.MeetingsInteractor;
import com.jaldevel.android.meetings.Schedule;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.rating.ActionTrackingManager;
import com.jaldevel.android.rating.RatingService;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.android.subscription.model.EncryptedCallBody;
import com.jaldevel.android.subscription.model.EncryptedResponseBody;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AppUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.jetbrains.annotations.NotNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements every callback interface itself, so dialogs, the presenter, both interactors and the
 * spinner all call back into this one instance. The host activity must implement MainListeners,
 * which onAttach enforces.
 */
public class SettingsFragment extends BaseFragment implements IdentifiableFragment,
    UpdateDialogItemValueListener, SettingsContract.View, LanguagesDialog.DialogListener,
    WeekDaysDialog.DialogListener, MeetingsInteractor.InteractorCallbacks, PublicProfileInteractor.InteractorCallbacks, AdapterView.OnItemSelectedListener {

  /**
   * Returned by getFragmentTag to identify this fragment.
   */
  public static final String TAG =
      "configuration_settings_alarms_fragment";

  /**
   * Type codes stored in EditFloatDialog's arguments and handed back to onItemValueUpdated, which
   * routes 1 to the goal weight, 2 to the initial weight and 3 to the height.
   */
  private static final int DIALOG_EDIT_GOAL = 1;
  private static final int DIALOG_EDIT_INITIAL_WEIGHT = 2;
  private static final int DIALOG_EDIT_HEIGHT = 3;
  /**
   * Bundle keys under which onSaveInstanceState stores the main-screen name and list; setStateInfo
   * reads them back.
   */
  private static final String MAIN_SCREEN = "MAIN_SCREEN";
  private static final String MAIN_SCREEN_LIST = "MAIN_SCREEN_LIST";

  @BindView(R.id.text_weighing_day_settings)
  TextView textWeighingDay;
  /**
   * Shows the language's display name; showSettings fills it from the server value and
   * onLanguageSelected from the dialog choice.
   */
  private TextView textLanguage;
  public Button mAddAppDailyUseButton;
  public ViewGroup mDeveloperOptionsSectionLayout;
  @BindView(R.id.vgrp_apply_coupon)
  ViewGroup vgrpApplyCoupon;
  @BindView(R.id.vgrp_apply_coupon_icon)
  ViewGroup vgrpApplyCouponIcon;
  @BindView(R.id.vgrp_remove_ads)
  ViewGroup vgrpRemoveAds;
  @BindView(R.id.vgroup_cancel_subscrition_icon_settings)
  ViewGroup vgroupCancelSubscriptionIcon;
  @BindView(R.id.vgroup_cancel_subscription_settings)
  ViewGroup vgroupCancelSubscription;
  @BindView(R.id.vgrp_remove_ads_icon)
  ViewGroup vgrpRemoveAdsIcon;
  @BindView(R.id.screen_one_spinner)
  ViewGroup screenSpinner;
  public TextView mDaysOfUseTextView;
  public TextView mLastRatingAnswerTextView;
  public Button mCleanTrackingDataButton;
  ProgressBar mCircularProgressBar;
  public SwitchCompat switchMaintenance;
  public SwitchCompat mWaterSwitch;
  public SwitchCompat mSuggestionSwitch;
  public TextView mTitleSuggestion;
  public View mLineSuggestion;
  public FrameLayout mIconSuggestion;
  public FrameLayout mSwitchSuggestion;
  private String mainScreen;
  private ArrayList<String> mainScreensList;
  private Spinner spinner;
  private int changeWeekDayExecCounter = 0;
  private int changeMainScreenExecCounter;
  /**
   * Number of onItemSelected calls this instance has received; zero means the next call is the
   * spinner's own initial selection, which is not saved.
   */
  private int count = 0;
  public TextView lblGoalWeightValue;
  public TextView lblInitialWeightValue;
  public TextView lblHeightValue;
  public TextView mTextViewRestore;
  public TextView mConfigurationUserName;
  public Button mButtonConfigurationSettingsExit;
  public TextView mTextConfigurationSettingsAboutTheAppContainerAppVersion;
  /**
   * Host activity captured in onCreateView; the restore dialogs are built with it.
   */
  private FragmentActivity mContext;
  @BindView(R.id.maintenanceIconContainer)
  View maintenanceIconContainer;
  @BindView(R.id.maintenanceTextsContainer)
  View maintenanceTextsContainer;
  private boolean mHasTwitterAccountAssociated;
  private View mLayout;
  private static final String URL_USER_TERMS = "https://www.app.example/termodeadesao";
  /**
   * Java system property with the subscription site's address (the "my subscriptions" and cancel
   * pages), read on each use; runs and tests point it at another machine.
   */
  public static final String SUBSCRIPTION_SITE_PROPERTY = "ds.subscription.site.url";
  /**
   * Built on first use by showNothingToRestoreDialog and shown again from the same instance
   * afterwards.
   */
  private MaterialDialog mNothingToRestoreDialog;
  private DBHelper mDBHelper;
  private String mAppName;
  private String mAppVersion;

  /**
   * Request code for the methodology screen; onActivityResult reacts only to this code together
   * with RESULT_OK.
   */
  private static final int REQUEST_METHODOLOGY_CHANGE = 188;
  /**
   * Diet type codes: getTagByChecked maps the maintenance switch on to "M" and off to "P", and
   * getCheckedByTag maps only "M" back to checked.
   */
  private static final String DIET_TYPE_POINTS = "P";
  private static final String DIET_TYPE_MAINTANANCE = "M";

  /**
   * Comes from saved state or arguments in onCreate, then the global profile user replaces it in
   * onStart and onResume. onCreateView dereferences it, so it must be non-null by then.
   */
  private User mUser;
  private MainListeners mCallback;

  /**
   * Stores the water and suggestion alarm states and the main-screen name chosen in the spinner.
   */
  private SettingsInteractorImpl mAlarmsUtil;
  private SettingsContract.Actions presenter;
  private PublicProfileInteractor publicProfileInteractor;

  private Repository repository;
  private RemoteConfigHelper remoteConfigHelper;
  private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
  private MeetingsInteractor meetingsInteractor;

  private View mView;
  /**
   * Kept in fields so the same listener objects stay attached to the water and suggestion
   * switches.
   */
  private CompoundButton.OnCheckedChangeListener mWaterOnCheckedChangeListener;
  private CompoundButton.OnCheckedChangeListener mSuggestionOnCheckedChangeListener;
  private SwitchCompat commentsSwitch;
  private SwitchCompat likeSwitch;
  @BindView(R.id.swt_weight_reminder_settings)
  SwitchCompat swtWeightReminder;
  @BindView(R.id.swt_fitness_notifications_settings)
  SwitchCompat swtFitness;
  @BindView(R.id.swt_followings_post_settings)
  SwitchCompat swtFollowings;
  @BindView(R.id.swt_new_followers_settings)
  SwitchCompat swtNewFollowers;
  @BindView(R.id.swt_motivational_notifications_settings)
  SwitchCompat swtMotivational;

  @BindView(R.id.image_userphoto_settings)
  ImageView imageUserPhoto;

  /**
   * Only EXTRA_USER is put in the arguments, so on a first start setStateInfo finds no main-screen
   * keys and mainScreensList and mainScreen stay null.
   */
  public static SettingsFragment newInstance(User user) {
    Bundle args = new Bundle();
    args.putParcelable("EXTRA_USER", user);
    SettingsFragment fragment = new SettingsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Casts the host to MainListeners once, so every later mCallback call can assume the host
   * implements it.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mCallback = (MainListeners) activity;
    } catch (ClassCastException e) {
      // Rethrows with the activity's description as the message, so a host without MainListeners
      // fails at attach time and not at a later click.
      throw new ClassCastException(activity.toString());
    }
  }

  @BindView(R.id.txt_methodology)
  TextView txtMethodology;

  @BindView(R.id.vgrp_methodology)
  ViewGroup vgrpMethodology;

  @BindView(R.id.vgrp_methodology_icon)
  ViewGroup vgrpMethodologyIcon;

  /**
   * Builds every collaborator before any view exists, because onCreateView and assignViews already
   * use repository, remoteConfigHelper, presenter and mAlarmsUtil; then fills fields through
   * setStateInfo.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Context context = getContext();

    this.repository = Injector.provideRepository(context);
    this.mAlarmsUtil = new SettingsInteractorImpl(context);
    this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);
    this.remoteConfigHelper = Injector.provideRemoteConfigHelper();
    this.presenter = Injector.provideSettingsPresenter(context, this);
    this.publicProfileInteractor = Injector.providePublicProfileInteractor(context);
    this.meetingsInteractor = Injector.provideMeetingsInteractor(context);

    setStateInfo(savedInstanceState);
  }

  /**
   * Saved state wins over arguments: after a recreation the saved bundle supplies all three
   * values, otherwise the arguments from newInstance do.
   */
  private void setStateInfo(Bundle savedInstanceState) {
    Bundle state = savedInstanceState;
    if (state == null) {
      state = getArguments();
    }

    // With neither bundle the fields keep their defaults and mUser stays null, which onCreateView
    // then dereferences.
    if (state == null) {
      return;
    }
    mainScreensList = state.getStringArrayList(MAIN_SCREEN_LIST);
    mainScreen = state.getString(MAIN_SCREEN);
    mUser = (User) state.getParcelable("EXTRA_USER");
  }

  /**
   * Hides both maintenance containers for a detox user and shows them for any other user; with a
   * null user it leaves them as they are. onResume calls it after refreshing mUser.
   */
  private void showHideMaintenance() {
    if (mUser != null && mUser.isDetox()) {
      maintenanceIconContainer.setVisibility(View.GONE);
      maintenanceTextsContainer.setVisibility(View.GONE);
    }else if(mUser != null) {
      maintenanceIconContainer.setVisibility(View.VISIBLE);
      maintenanceTextsContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Inflates and binds the layout, then fills values, switches and listeners in a fixed order, and
   * finally starts the presenter.
   */
  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mContext = getActivity();

    mLayout =
        inflater.inflate(R.layout.fragment_settings, container, false);

    // ButterKnife binding comes first so the @BindView fields and the @OnClick and
    // @OnCheckedChanged handlers exist before assignViews and the setup methods use them.
    ButterKnife.bind(this, mLayout);

    assignViews(mLayout);

    // The visibility here follows the global profile user, while the labels below use mUser from
    // setStateInfo.
    if (DSApplication.getProfile().getUser().isFree()) {
      vgroupCancelSubscriptionIcon.setVisibility(View.GONE);
      vgroupCancelSubscription.setVisibility(View.GONE);

      mSuggestionSwitch.setVisibility(View.GONE);

      mTitleSuggestion.setVisibility(View.GONE);
      mIconSuggestion.setVisibility(View.GONE);
      mLineSuggestion.setVisibility(View.GONE);
    } else {
      mSuggestionSwitch.setVisibility(View.VISIBLE);

      mIconSuggestion.setVisibility(View.VISIBLE);
      mTitleSuggestion.setVisibility(View.VISIBLE);
      mLineSuggestion.setVisibility(View.VISIBLE);
      vgroupCancelSubscriptionIcon.setVisibility(View.VISIBLE);
      vgroupCancelSubscription.setVisibility(View.VISIBLE);
    }

    // Goal and initial weight go through the weight formatter and height through the decimal
    // formatter; the show*Dialog methods later parse these texts back after turning a comma into a
    // dot.
    lblGoalWeightValue.setText(CommonsUtils.getWeightFormatter().format(mUser.getGoalWeighing()));
    lblInitialWeightValue.setText(
        CommonsUtils.getWeightFormatter().format(mUser.getInitialWeighing()));
    lblHeightValue.setText(CommonsUtils.getDecimalFormatter().format(mUser.getHeight()));
    switchMaintenance.setChecked(getCheckedByTag(mUser.getTypeOfDiet()));
    mHasTwitterAccountAssociated = mUser.hasTwitterAccountAssociated();

    // Hides the cancel rows again when mUser, rather than the profile user, is free.
    if (mUser.isFree()) {
      hideCancelSubscriptionOption();
    }

    mDBHelper = new DBHelper(getActivity());

    // The app name and version key the tracking and free-trial data that the developer buttons
    // change.
    mAppName = DeviceUtils.getAppName(mContext);
    mAppVersion = DeviceUtils.getAppVersion(mContext);

    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.navigation_drawer_alerts_and_configuration));

    // The host's main tab bar, when the activity has one, is hidden while this screen shows.
    TabLayout tabLayoutMain = getActivity().findViewById(R.id.tab_layout_main);
    if(tabLayoutMain != null){
      tabLayoutMain.setVisibility(View.GONE);
    }

    // setupSwitches runs before setupListeners, so restoring the stored water and suggestion
    // states does not call setWaterAlarm or setSuggestionsAlarms.
    setupSwitches();
    setupListeners();
    setupDebugOptions();

    // Fills the version label from the package's versionName and versionCode plus a fixed RELEASE
    // marker; if the package lookup fails the label keeps its layout text.
    try {
      final PackageInfo packageInfo =
          getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
      mTextConfigurationSettingsAboutTheAppContainerAppVersion.setText(String.format(
          getResources().getString(R.string.app_version), packageInfo.versionName,
          packageInfo.versionCode, "release".toUpperCase()));
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    changeWeekDayExecCounter = 0;
    changeMainScreenExecCounter = 0;
    // Comes after all views and listeners are ready, because the view methods the presenter can
    // call back, such as showSettings, use them.
    presenter.create(mUser.isPremium());
    return mLayout;
  }

  /**
   * Keeps the root view for the fallback lookups in showSettings, fills the profile name and
   * logout button, and hides the subscription rows when AppUtils.isUolDieta returns true.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.mView = view;
    setupProfileSection();
    if(AppUtils.isUolDieta()){
      vgroupCancelSubscription.setVisibility(View.GONE);
      vgroupCancelSubscriptionIcon.setVisibility(View.GONE);
    }
    // The user's stored weighing day fills the weighing-day label.
    initSpinner(mUser.getWeighingDate());
  }

  private void setupProfileSection() {
    mConfigurationUserName.setText(DSApplication.getProfile().getUser().getName());
    mButtonConfigurationSettingsExit.setOnClickListener(textConfigurationSettingsExitClickListener);
  }

  /**
   * With no stored community id the default round photo is shown at once; otherwise the public
   * profile is requested and the photo set later in onPublicProfile.
   */
  private void setupUserImage() {
    String communityId = repository.getCommunityId();
    if (communityId == null || communityId.isEmpty()) {
      setupEmptyUserPhoto();
    }else{
      publicProfileInteractor.getPublicProfile(communityId, 0);
    }
  }

  private void setupEmptyUserPhoto() {
    Picasso.get().load(R.drawable.user_image_default).transform(new CropCircleTransformation()).into(imageUserPhoto);
  }


  /**
   * Refreshes mUser from the global profile and registers this fragment with both interactors
   * before asking them for data, so their answers can reach the callbacks below.
   */
  @Override public void onStart() {
    super.onStart();
    this.mUser = DSApplication.getProfile().getUser();
    this.publicProfileInteractor.registerListeners(this);
    this.meetingsInteractor.registerListeners(this);
    this.setupUserImage();
    this.meetingsInteractor.getAvailableMeetings();
  }

  /**
   * Stops the presenter and unregisters from both interactors before calling super, undoing what
   * onStart set up.
   */
  @Override public void onStop() {
    presenter.stop();
    this.publicProfileInteractor.unregisterListeners();
    this.meetingsInteractor.unregisterListeners();
    super.onStop();
  }

  /**
   * Looks up the views ButterKnife does not bind, fills the main-screen spinner and attaches the
   * click and switch handlers that live inside this method.
   */
  private void assignViews(View v) {
    lblGoalWeightValue = (TextView) v.findViewById(R.id.lbl_evolution_goal_weight_value);
    lblInitialWeightValue =
        (TextView) v.findViewById(R.id.lbl_evolution_initial_weight_value);
    lblHeightValue = (TextView) v.findViewById(R.id.lbl_evolution_height_value);
    mWaterSwitch = (SwitchCompat) v.findViewById(R.id.swt_water_alarm);
    mSuggestionSwitch = (SwitchCompat) v.findViewById(R.id.swt_daily_suggestion_settings);
    mTitleSuggestion = (TextView) v.findViewById(R.id.titleSuggetion);
    mLineSuggestion = v.findViewById(R.id.lineSuggestion);
    mIconSuggestion = (FrameLayout) v.findViewById(R.id.suggestionIcon);
    mSwitchSuggestion = (FrameLayout) v.findViewById(R.id.suggestionSwitch);

    commentsSwitch = (SwitchCompat) v.findViewById(R.id.swt_comments_settings);
    likeSwitch = (SwitchCompat) v.findViewById(R.id.swt_like_settings);

    mButtonConfigurationSettingsExit =
        (Button) v.findViewById(R.id.button_configuration_settings_exit);
    mConfigurationUserName = (TextView) v.findViewById(R.id.text_configuration_settings_username);
    mTextConfigurationSettingsAboutTheAppContainerAppVersion = (TextView) v.findViewById(R.id.text_configuration_settings_about_the_app_container_app_version);
    mTextViewRestore = (TextView) v.findViewById(R.id.text_configuration_settings_restore);

    // Developer options
    mAddAppDailyUseButton = (Button) v.findViewById(R.id.add_app_daily_use_button);
    mDeveloperOptionsSectionLayout = (ViewGroup) v.findViewById(R.id.developer_options_section_layout);
    mCleanTrackingDataButton = (Button) v.findViewById(R.id.clean_tracking_data_button);
    mLastRatingAnswerTextView = (TextView) v.findViewById(R.id.last_rating_answer_textview);
    mDaysOfUseTextView = (TextView) v.findViewById(R.id.days_of_use_textview);
    mCircularProgressBar = (ProgressBar) v.findViewById(R.id.smooth_progress_bar_circular);

    // The spinner is the same view that ButterKnife binds as screenSpinner.
    spinner = v.findViewById(R.id.screen_one_spinner);

    // Reads the remote main-screen name; this overwrites any value setStateInfo restored.
    mainScreen = remoteConfigHelper.getMainScreen();

    // A saved code 0 lists community first and 1 lists diary first; any other value falls back to
    // the remote name, where only "comunidade" puts community first. The first item is the
    // spinner's initial selection.
    int screen = repository.getScreen();

    switch (screen) {

      case 0:
        spinnerCommunity();
        break;

      case 1:
        spinnerDiary();
        break;

      default:
        if(mainScreen.equals("comunidade")){
          spinnerCommunity();
        }else{
          spinnerDiary();
        }
        break;
    }

    // Handlers for the developer section, which setupDebugOptions hides. A fake opening adds one
    // to the shown day count by parsing its text, so the label must hold an integer; for example
    // "4" becomes "5" when the insert returns a row id above zero.
    v.findViewById(R.id.add_app_daily_use_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        long result = ActionTrackingManager.insertFakeOpeningAction(mDBHelper, mAppName);
        if (result > 0) {
          int daysOfUse = Integer.parseInt(mDaysOfUseTextView.getText().toString()) + 1;
          mDaysOfUseTextView.setText(String.valueOf(daysOfUse));
        }
      }
    });

    v.findViewById(R.id.clean_tracking_data_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Only a positive count of deleted rows resets the label to "0", so an already empty table
        // leaves the text as it was.
        int result = ActionTrackingManager.deleteAllOpenings(mDBHelper);
        if (result > 0) {
          mDaysOfUseTextView.setText("0");
        }
      }
    });
    v.findViewById(R.id.clean_rating_data_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int result = RatingService.deleteAllAnswers(mDBHelper);
        if (result > 0) {
          mLastRatingAnswerTextView.setText("");
        }
      }
    });
    // Clears the free-trial card state stored under the current app version, and the lost-weight
    // value, by writing null.
    v.findViewById(R.id.clean_freetrial_card_data_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        repository.setSeenFreeTrialCard(mAppVersion, null);
        repository.setFreeTrialCardAnswer(mAppVersion, null);
        repository.setUserLostWeight(null);
      }
    });

    switchMaintenance = (SwitchCompat) v.findViewById(R.id.swt_evolution_maintenance);
    // The user's diet type is applied before this listener is attached, so the later setChecked
    // in onCreateView does not change the state and does not run it.
    switchMaintenance.setChecked(getCheckedByTag(mUser.getTypeOfDiet()));
    // Every state change, on or off, logs the same maintenance event and passes "M" or "P" to the
    // host through onEnableMaintenanceChecked.
    switchMaintenance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String tag = getTagByChecked(isChecked);
        FirebaseAnalyticsHelper.logIntercomViewed(getActivity(), "user_enable_maintenance_mode");
        FirebaseCrashlytics.getInstance().log("User with id -> " + DSApplication.getProfile().getUser().getUserId() + " -> set maintenance true on SettingsFragment");
        mCallback.onEnableMaintenanceChecked(tag);
      }
    });

    // Restoring purchases is left to the host activity; the result comes back through
    // updateUIRestore and the restore dialogs.
    v.findViewById(R.id.text_configuration_settings_restore)
            .setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                mCallback.onRestoreClick();
              }
            });

    // One LanguagesDialog is created per view and shown again on each click; this fragment
    // implements its DialogListener, and onLanguageSelected receives the choice.
    final LanguagesDialog languageDialog = new LanguagesDialog();
    textLanguage = (TextView) v.findViewById(R.id.button_language_settings);
    textLanguage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        languageDialog.show(getChildFragmentManager(), LanguagesDialog.TAG);
      }
    });
  }

  /**
   * Lists diary first and community second. Both spinner builders attach this fragment as the
   * selection listener, so the spinner's automatic first selection also reaches onItemSelected,
   * where count skips it.
   */
  private void spinnerDiary() {
    List<String> list = new ArrayList<>();
    list.add(getString(R.string.diary));
    list.add(getString(R.string.community));

    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);

    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    spinner.setAdapter(dataAdapter);
    spinner.setOnItemSelectedListener(this);

  }

  /**
   * Same as spinnerDiary with community listed first.
   */
  private void spinnerCommunity() {
    List<String> list = new ArrayList<>();
    list.add(getString(R.string.community));
    list.add(getString(R.string.diary));

    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);

    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    spinner.setAdapter(dataAdapter);
    spinner.setOnItemSelectedListener(this);

  }

  /**
   * Parses the goal label back to a float, for example "72,5" to 72.5, and opens EditFloatDialog
   * with DIALOG_EDIT_GOAL. The target fragment link lets the dialog find its listener; a label
   * that is not a number makes Float.valueOf throw.
   */
  private void showEditWeightGoalDialog() {
    float initialWeight = Float.valueOf(lblGoalWeightValue.getText().toString().replace(",", "."));
    Bundle args = new Bundle(1);
    args.putFloat(EditFloatDialog.VALUE_TO_EDIT, initialWeight);
    args.putInt(EditFloatDialog.TYPE_TO_EDIT, DIALOG_EDIT_GOAL);
    DialogFragment f = new EditFloatDialog();
    f.setArguments(args);
    f.setTargetFragment(this, 0);
    f.show(getFragmentManager(), EditFloatDialog.TAG);
  }

  /**
   * Same flow as the goal dialog, with the initial weight label and DIALOG_EDIT_INITIAL_WEIGHT.
   */
  private void showEditInitialWeightDialog() {
    float initialWeight =
        Float.valueOf(lblInitialWeightValue.getText().toString().replace(",", "."));
    Bundle args = new Bundle(1);
    args.putFloat(EditFloatDialog.VALUE_TO_EDIT, initialWeight);
    args.putInt(EditFloatDialog.TYPE_TO_EDIT, DIALOG_EDIT_INITIAL_WEIGHT);
    DialogFragment f = new EditFloatDialog();
    f.setArguments(args);
    f.setTargetFragment(this, 0);
    f.show(getFragmentManager(), EditFloatDialog.TAG);
  }

  /**
   * Same flow again for the height label with DIALOG_EDIT_HEIGHT.
   */
  private void showEditHeightDialog() {
    float initialWeight = Float.valueOf(lblHeightValue.getText().toString().replace(",", "."));
    Bundle args = new Bundle(1);
    args.putFloat(EditFloatDialog.VALUE_TO_EDIT, initialWeight);
    args.putInt(EditFloatDialog.TYPE_TO_EDIT, DIALOG_EDIT_HEIGHT);
    DialogFragment f = new EditFloatDialog();
    f.setArguments(args);
    f.setTargetFragment(this, 0);
    f.show(getFragmentManager(), EditFloatDialog.TAG);
  }

  /**
   * Refreshes mUser from the global profile so changes made elsewhere show here, and logs the page
   * view to both analytics helpers before adjusting the rows.
   */
  @Override public void onResume() {
    mUser = DSApplication.getProfile().getUser();
    Injector.provideGoogleAnalyticsHelper(getContext())
            .logPageView("/mobile/DS/configuracoes/");
    firebaseAnalyticsHelper.logContentView("/mobile/DS/configuracoes/");

    // The coupon and remove-ads rows stay only for a free user with coupons enabled remotely; this
    // class never makes them visible again once hidden.
    if (!mUser.isFree() || !remoteConfigHelper.isCouponEnabled()) {
      hideApplyCouponOption();
      hideRemoveAdsOption();
    }
    // Low carb is checked before detox, and any other methodology shows as points.
    if (mUser.isLowCarb()) {
      txtMethodology.setText(getString(R.string.low_carb));
    } else if (mUser.isDetox()) {
      txtMethodology.setText(getString(R.string.detox));
    } else {
      txtMethodology.setText(getString(R.string.points));
    }

    showHideMaintenance();
    super.onResume();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Hides the developer section each time the view is created.
   */
  private void setupDebugOptions() {
    mDeveloperOptionsSectionLayout.setVisibility(View.GONE);
  }

  /**
   * Writes the raw float text, for example 72.5f as "72.5", not the formatter output used in
   * onCreateView; the edit dialogs parse either form.
   */
  public void updateGoalUI(float goalWeight) {
    lblGoalWeightValue.setText(String.valueOf(goalWeight));
  }

  public void updateInitialWeightUI(float initialWeight) {
    lblInitialWeightValue.setText(String.valueOf(initialWeight));
  }

  public void updateHeightUI(float height) {
    lblHeightValue.setText(String.valueOf(height));
  }

  /**
   * Hides both the icon and the row, since they are separate views in the layout.
   */
  public void hideCancelSubscriptionOption() {
    vgroupCancelSubscriptionIcon.setVisibility(View.GONE);
    vgroupCancelSubscription.setVisibility(View.GONE);
  }

  public void hideApplyCouponOption() {
    vgrpApplyCouponIcon.setVisibility(View.GONE);
    vgrpApplyCoupon.setVisibility(View.GONE);
  }

  public void hideRemoveAdsOption() {
    vgrpRemoveAdsIcon.setVisibility(View.GONE);
    vgrpRemoveAds.setVisibility(View.GONE);
  }

  /**
   * The next onStart or onResume replaces this value with the global profile user.
   */
  public void setUser(User user) {
    this.mUser = user;
  }

  /**
   * Saves the three values setStateInfo reads, so a recreated fragment keeps the user even without
   * arguments.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putStringArrayList(MAIN_SCREEN_LIST, mainScreensList);
    outState.putString(MAIN_SCREEN, mainScreen);
    outState.putParcelable("EXTRA_USER", mUser);
    super.onSaveInstanceState(outState);
  }

  public void hideLoading() {
    mCircularProgressBar.setVisibility(View.GONE);
  }

  /**
   * ButterKnife already attached a listener to the suggestion switch; setOnCheckedChangeListener
   * replaces it, so the new listener calls onDailySuggestionsCheckedChanged itself to keep sending
   * code 52.
   */
  private void setupListeners() {
    mWaterOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        mAlarmsUtil.setWaterAlarm(b);
      }
    };
    mWaterSwitch.setOnCheckedChangeListener(mWaterOnCheckedChangeListener);

    mSuggestionOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        mAlarmsUtil.setSuggestionsAlarms(b);
        onDailySuggestionsCheckedChanged(compoundButton, b);
      }
    };
    mSuggestionSwitch.setOnCheckedChangeListener(mSuggestionOnCheckedChangeListener);

    // The comment and like switches go straight to the presenter; showSettings turning them on
    // also runs these listeners.
    commentsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.toggleComments(isChecked);
      }
    });

    likeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.toggleLike(isChecked);
      }
    });

  }

  /**
   * Restores the locally stored alarm states; only the suggestion switch has a listener at this
   * point, the ButterKnife one, which sends code 52 if the state changes.
   */
  private void setupSwitches() {
    mSuggestionSwitch.setChecked(repository.isSuggestionAlarmActive());
    mWaterSwitch.setChecked(repository.isWaterAlarmActive());
  }

  public void buildLogoutDialog() {
    DialogHelper.buildLogoutDialog(getActivity(), dialogLogoutCallback);
  }

  public View.OnClickListener textConfigurationSettingsExitClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      buildLogoutDialog();
    }
  };

  /**
   * Confirming hands sign-out to the presenter and then closes the dialog; cancelling only closes
   * it.
   */
  private MaterialDialog.Callback dialogLogoutCallback = new MaterialDialog.Callback() {
    @Override public void onPositive(final MaterialDialog materialDialog) {
      presenter.signout(getActivity());
      materialDialog.dismiss();
    }

    @Override public void onNegative(MaterialDialog materialDialog) {
      materialDialog.dismiss();
    }
  };

  /**
   * Only forwards the new value to the host by type; the labels change through updateUI or the
   * update*UI methods, and an unknown type is ignored.
   */
  @Override public void onItemValueUpdated(float newValue, int type) {
    if (type == DIALOG_EDIT_GOAL) {
      mCallback.onGoalChange(newValue);
    } else if (type == DIALOG_EDIT_INITIAL_WEIGHT) {
      mCallback.onInitialWeightChange(newValue);
    } else if (type == DIALOG_EDIT_HEIGHT) {
      mCallback.onHeightChange(newValue);
    }
  }

  /**
   * Redraws the three body labels from mUser with the raw float text of the update*UI methods.
   */
  public void updateUI() {
    updateGoalUI(mUser.getGoalWeighing());
    updateInitialWeightUI(mUser.getInitialWeighing());
    updateHeightUI(mUser.getHeight());
  }

  /**
   * Shows the restore entry only when the result reports success, and does nothing before
   * assignViews has found the view.
   */
  public void updateUIRestore(IabResult result) {
    if (mTextViewRestore != null) {
      if (result.isSuccess()) {
        mTextViewRestore.setVisibility(View.VISIBLE);
      } else {
        mTextViewRestore.setVisibility(View.GONE);
      }
    }
  }

  public void showRestoreCompletedDialog() {
    DialogHelper.newInstanceRestoreCompleteDialog(mContext).show();
  }

  public void showRestoreFailDialog() {
    DialogHelper.newInstanceFailSyncDialog(mContext).show();
  }

  public void showNothingToRestoreDialog() {
    if (mNothingToRestoreDialog == null) {
      mNothingToRestoreDialog = DialogHelper.newInstanceNothingToRestoreDialog(mContext);
    }
    mNothingToRestoreDialog.show();
  }

  /**
   * Skips when the fragment is detached or the views were never assigned; otherwise it clears app
   * data and the stored notification, starts LoginActivity and finishes the host activity.
   */
  @Override public void showLogin() {
    if (!isDetached() && mButtonConfigurationSettingsExit != null) {
      DSApplication.resetData();

      repository.deleteNotification();
      FragmentActivity activity = getActivity();
      Intent launchIntent = new Intent(activity, LoginActivity.class);
      activity.startActivity(launchIntent);
      activity.finish();
    }
  }

  /**
   * Applies server settings to the switches. A setChecked that changes a state runs that switch's
   * listener, so turning on like or comments here calls the presenter again, and turning on a
   * notification switch calls toggleNotification with its code.
   */
  @Override public void showSettings(Settings settings) {
    likeSwitch.setChecked(settings.isLikeNotificationsEnabled());
    commentsSwitch.setChecked(settings.isCommentNotificationsEnabled());

    textLanguage.setText(settings.getLanguagePref());

    // An absent or empty notification array leaves every notification switch unchanged.
    if (settings.getEnabledNotifications() != null
            && settings.getEnabledNotifications().length > 0) {
      // Codes checked against the enabled list. The switch below maps 51, 60, 65, 68 and 69 to the
      // switches whose handlers send those codes; 52 has no case, so the suggestion switch keeps
      // the state setupSwitches gave it. Switches are only turned on, never off.
      ArrayList<Integer> tempNotificationsToCheck = new ArrayList<>();
      tempNotificationsToCheck.add(51);
      tempNotificationsToCheck.add(52);
      tempNotificationsToCheck.add(60);
      tempNotificationsToCheck.add(65);
      tempNotificationsToCheck.add(68);
      tempNotificationsToCheck.add(69);

      ArrayList<Integer> enabledNotifications = new ArrayList<>();
      for (int i = 0; i < settings.getEnabledNotifications().length; i++) {
        enabledNotifications.add(settings.getEnabledNotifications()[i]);
      }

      // Before onViewCreated stores mView nothing is checked, even when notifications are enabled.
      if (mView != null) {
        // Look the switches up again if they are not bound
        if (swtFitness == null) {
          swtFitness = (SwitchCompat) mView.findViewById(R.id.swt_fitness_notifications_settings);
        }
        if (swtFollowings == null) {
          swtFollowings = (SwitchCompat) mView.findViewById(R.id.swt_followings_post_settings);
        }
        if (swtMotivational == null) {
          swtMotivational =
              (SwitchCompat) mView.findViewById(R.id.swt_motivational_notifications_settings);
        }
        if (swtNewFollowers == null) {
          swtNewFollowers = (SwitchCompat) mView.findViewById(R.id.swt_new_followers_settings);
        }
        if (swtWeightReminder == null) {
          swtWeightReminder = (SwitchCompat) mView.findViewById(R.id.swt_weight_reminder_settings);
        }

        for (int i : tempNotificationsToCheck) {
          if (enabledNotifications.contains(i)) {
            switch (i) {
              case 51:
                swtWeightReminder.setChecked(true);
                break;
              case 60:
                swtFitness.setChecked(true);
                break;
              case 65:
                swtMotivational.setChecked(true);
                break;
              case 68:
                swtNewFollowers.setChecked(true);
                break;
              case 69:
                swtFollowings.setChecked(true);
                break;
              default:
                break;
            }
          }
        }
      }
    }
  }

  /**
   * Rebuilds the screen by finishing the host and starting a new MainActivity with the extra that
   * opens this configuration menu.
   */
  @Override public void refresh() {
    getActivity().finish();
    Intent intent = new Intent(getContext(), MainActivity.class);
    intent.putExtra("key_menu_to_open", MainActivity.ALERTS_AND_CONFIGURATION);
    startActivity(intent);
  }

  /**
   * Lowercases the tag, for example "PT" to "pt", makes it the JVM default locale and pushes it
   * into the resources' configuration before telling the presenter, so strings loaded afterwards
   * from these resources use the new language.
   */
  @Override public void onLanguageSelected(String languageTag, String languageDisplayName) {
    textLanguage.setText(languageDisplayName);

    Locale locale = new Locale(languageTag.toLowerCase());
    Locale.setDefault(locale);
    Resources res = getContext().getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    Configuration conf = res.getConfiguration();
    conf.locale = locale;
    res.updateConfiguration(conf, dm);
    presenter.selectLanguage(languageTag);
  }

  /**
   * An empty or missing photo URL falls back to the default image; either way the photo is cropped
   * to a circle.
   */
  @Override
  public void onPublicProfile(Profile profile) {
    String url = profile.getPhotoUrl();
    if (url == null || url.isEmpty()) {
      setupEmptyUserPhoto();
    }else{
      Picasso.get().load(url).transform(new CropCircleTransformation()).into(imageUserPhoto);
    }
  }

  /**
   * A failed profile request leaves the photo view as it was; no default image is loaded.
   */
  @Override public void onPublicProfileFail(Throwable failure) {
  }

  @Override
  public void onUpdatePublicProfile(Profile profile) {
  }

  @Override
  public void onUpdatePublicProfileFail(Throwable failure) {
  }

  /**
   * The dialog gives a zero-based day counted from Sunday and the host receives it one-based, so 0
   * becomes 1; initSpinner subtracts one again to index the week-day array.
   */
  @Override
  public void onDaySelected(int sundayBasedDay, String readableDay) {
    textWeighingDay.setText(readableDay);
    mCallback.onWeighingDayChange(sundayBasedDay + 1);
  }


  @OnClick({R.id.vgrpApplyCoupon, R.id.vgrpApplyCouponIcon }) public void onApplyCouponClick() {
    Intent applyCouponIntent = new Intent(getContext(), ApplyCouponActivity.class);
    startActivity(applyCouponIntent);

  }

  /**
   * Opens the user's subscriptions page; onCancelSubscriptionClick below opens the cancellation
   * flow instead.
   */
  @OnClick({R.id.vgroup_cancel_subscription_settings, R.id.vgroup_cancel_subscrition_icon_settings})
  public void onMySubscriptionClick(View view){
    callEncryptApi(false);
  }

  @OnClick({R.id.vgroupCancel, R.id.vgroupCancelIcon}) public void onCancelSubscriptionClick(View view) {
    callEncryptApi(true);
  }

  /**
   * Sends the profile email to the subscription API and turns the returned token into a login URL
   * on the site named by SUBSCRIPTION_SITE_PROPERTY, or on the built-in default site. A failure
   * only logs an analytics event and opens no page.
   */
  private void callEncryptApi(final Boolean isCancel){
    EncryptedCallBody encryptedCallBody = new EncryptedCallBody(DSApplication.getProfile().getUser().getEmail());

    Injector.provideDSSubscriptionApi().getEncryptedEmail(encryptedCallBody, new Callback<EncryptedResponseBody>() {
      @Override public void success(EncryptedResponseBody encryptedResponseBody, Response response) {

        // The cancel variant adds a redirect to the cancellation retention page after the token;
        // the other variant logs in to the site root.
        if(isCancel){
          String urlFromEncrypt = String.format(System.getProperty(SUBSCRIPTION_SITE_PROPERTY, "https://subscription.example/") + "Login/AppLogin/?token=%1$s&redir=/Subscription/Cancel/Retention/SampleApp",
                  encryptedResponseBody.getToken());

          callMySubscriptions(urlFromEncrypt);
        }else{

          String urlFromEncrypt = String.format(System.getProperty(SUBSCRIPTION_SITE_PROPERTY, "https://subscription.example/") + "Login/AppLogin/?token=%1$s",
                  encryptedResponseBody.getToken());

          callMySubscriptions(urlFromEncrypt);

        }
      }

      @Override public void failure(RetrofitError error) {
        FirebaseAnalyticsHelper.logIntercomViewed(getActivity(), "error_on_my_subscriptions");
      }
    });

  }
  /**
   * Returns without action when the fragment no longer has a context, which can happen because the
   * API answer arrives after the request was sent.
   */
  private void callMySubscriptions(String url){
    if (getContext() == null) {
      return;
    }
    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // First targets one fixed browser package; if that activity is not found, the package is
    // cleared so any app that handles the URL can open it.
    myIntent.setPackage("com.android.chrome");
    try {
      FirebaseAnalyticsHelper.logIntercomViewed(getActivity(), "user_enter_on_my_subscriptions");
      getContext().startActivity(myIntent);
    } catch (ActivityNotFoundException ex) {
      myIntent.setPackage(null);
      getContext().startActivity(myIntent);
    }
  }


  /**
   * Sets the weighing-day label. The stored day is one-based, so 3 gives index 2; 0 or below gives
   * -1, which is replaced by index 1. A value above the array length makes the lookup throw.
   */
  private void initSpinner(int weekDayIndex) {
    String[] weekDays = getResources().getStringArray(R.array.week_days);
    int selectedWeekDayIndex = weekDayIndex - 1;
    if(selectedWeekDayIndex < 0){
      selectedWeekDayIndex = 1;
    }

    String selectedWeekDay = weekDays[selectedWeekDayIndex];
    textWeighingDay.setText(selectedWeekDay);
  }

  /**
   * Only "M" counts as maintenance; a null diet type throws on equals.
   */
  private boolean getCheckedByTag(String typeOfDiet) {
    boolean isMaintenance;
    if (typeOfDiet.equals(DIET_TYPE_MAINTANANCE)) {
      isMaintenance = true;
    } else {
      isMaintenance = false;
    }
    return isMaintenance;
  }

  /**
   * Saves the chosen main screen from the second call on and offers a restart so the saved choice
   * is used.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Object item = parent.getItemAtPosition(position);

    // The first call comes from the initial selection, not from the user
    if(count != 0) {

      // This matches the displayed label against R.string.community. Any other label, the diary
      // one included, saves 1. Code 0 means community and
      // 1 means diary, the same codes assignViews reads back; the main-screen readers read the
      // name ("comunidade" or "diario") saved beside it.
      if (item.equals(getString(R.string.community))) {

        // Both branches store the numeric code for assignViews and the name for the main-screen
        // readers, then show the restart dialog.
        repository.saveScreen(0);
        mAlarmsUtil.saveMainScreen("comunidade");

        dialog();

      } else {

        repository.saveScreen(1);
        mAlarmsUtil.saveMainScreen("diario");

        dialog();

      }

    }

    // Incremented after the check, so only the first callback on this instance is skipped;
    // recreating the view does not reset it.
    count++;

  }

  /**
   * OK schedules MainActivity with AlarmManager 100 ms ahead and then ends the process with
   * System.exit, so the app comes back through the pending intent. The other button only cancels
   * the dialog; the new choice is already saved either way.
   */
  private void dialog(){
   AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

    builder.setMessage(getString(R.string.dialog_message_reset_aplication));
    builder.setCancelable(true);

    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        Intent i2 = new Intent(getContext(), MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
        // only the latest restart is scheduled.
        PendingIntent pi = PendingIntent.getActivity(getContext(), 123456, i2, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pi);
        System.exit(0);

      }
    });

    builder.setNegativeButton(getString(R.string.reset), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });

    AlertDialog alertDialog = builder.create();
    alertDialog.show();

  }

  /**
   * The meeting callbacks leave the screen unchanged.
   */
  @Override
  public void onMeetings(@NotNull ArrayList<MeetingOld> meetings, @NotNull ArrayList<Integer> statuses) {

  }

  @Override
  public void onMeetingsFail(@NotNull Throwable e) {

  }

  @Override
  public void onMeetingSchedule(@NotNull ArrayList<Schedule> schedules, @NotNull ArrayList<Integer> statuses) {

  }

  @Override
  public void onMeetingTime(@NotNull MeetingOld meeting) {

  }

  @OnClick({R.id.vgrpMealReminder, R.id.vgrpMealReminderIcon})
  public void onMealReminderClick(View view) {
  	startActivity(MealRemindersActivity.createIntent(getContext()));
  }

  /**
   * Each notification switch sends its fixed code and new state to the presenter; showSettings
   * uses the same codes to turn switches on.
   */
  @OnCheckedChanged(R.id.swt_followings_post_settings)
  public void onFollowingsCheckedChanged(CompoundButton button, boolean isChecked) {
    this.presenter.toggleNotification(69, isChecked);
  }

  @OnCheckedChanged(R.id.swt_new_followers_settings)
  public void onNewFollowersCheckedChanged(CompoundButton button, boolean isChecked) {
    this.presenter.toggleNotification(68, isChecked);
  }

  /**
   * ButterKnife attaches this to the suggestion switch, but setupListeners replaces that listener
   * and calls this method from its own.
   */
  @OnCheckedChanged(R.id.swt_daily_suggestion_settings)
  public void onDailySuggestionsCheckedChanged(CompoundButton button, boolean isChecked) {
    this.presenter.toggleNotification(52, isChecked);
  }

  @OnCheckedChanged(R.id.swt_fitness_notifications_settings)
  public void onFitnessNotificationsCheckedChanged(CompoundButton button, boolean isChecked) {
    this.presenter.toggleNotification(60, isChecked);
  }

  @OnCheckedChanged(R.id.swt_motivational_notifications_settings)
  public void onMotivationalNotificationsCheckedChanged(CompoundButton button, boolean isChecked) {
    this.presenter.toggleNotification(65, isChecked);
  }

  @OnCheckedChanged(R.id.swt_weight_reminder_settings)
  public void onWeightReminderCheckedChanged(CompoundButton button, boolean isChecked) {
    this.presenter.toggleNotification(51, isChecked);
  }

  /**
   * Builds the plan-choice URL from the remote flow name, fixed identifiers, the encrypted user id
   * and the device description, and opens it in PlanChoiceWebViewActivity with the remote config,
   * an origin label and the analytics page path.
   */
  @OnClick({ R.id.vgroupRemoveAds, R.id.vgroupRemoveAdsIcon }) public void onRemoveAdsClick(View view) {
    final RemoteConfig remoteConfig = remoteConfigHelper.getRemoteConfig();
    final String flowToUse = remoteConfigHelper.getFlowOnWebRemoveAds();

    final String pageTitle = getString(R.string.subscription_activity_title);
    final String url = DSUrl.getSubscriptionUrl(
            flowToUse,
            "109",
            "12855",
            DSApplication.getProfile().getUser().getUserIdEncrypted(),
        DeviceUtils.getDeviceInformationsWithNoSpaces());

    final Intent intent = PlanChoiceWebViewActivity.createIntent(
        getContext(),
        "settings-remote-ads",
        flowToUse,
        "flow3",
        url,
        remoteConfig,
        "/mobile/DS/intermediaria_webview/",
        pageTitle);

    startActivity(intent);
  }


  @OnClick(R.id.vgroup_evolution_height)
  public void onHeightClick(View view) {
    showEditHeightDialog();
  }

  @OnClick(R.id.vgroup_evolution_initial_weight)
  public void onInitialWeightClick(View view) {
    showEditInitialWeightDialog();
  }

  @OnClick(R.id.vgroup_evolution_goal_weight)
  public void onWeightGoalClick(View view) {
    showEditWeightGoalDialog();
  }

  @OnClick(R.id.vgrp_set_weighing_day)
  public void onWeightDayClick(View view) {
    showSelectWeightDayDialog();
  }

  @OnClick(R.id.vgrpAbout) public void onVersionClick(final View view) {
    ActivityUtils.startAboutAppActivity(getActivity());
  }

  /**
   * The methodology screen is started for a result; onActivityResult acts on it.
   */
  @OnClick({ R.id.vgrp_methodology, R.id.vgrp_methodology_icon })
  public void onMethodologyClick() {
    startActivityForResult(new Intent(getContext(), MethodologySelectionActivity.class), REQUEST_METHODOLOGY_CHANGE);
  }

  /**
   * Only a confirmed methodology change reaches the presenter; other request codes and cancelled
   * results are ignored.
   */
  @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    if (requestCode == REQUEST_METHODOLOGY_CHANGE && resultCode == Activity.RESULT_OK) {
      presenter.selectMethodology();
    }
  }

  /**
   * Logs the terms page to both analytics helpers before opening it in the generic web view.
   */
  @OnClick(R.id.vgroup_legal_terms) public void onTermsClick(final View view) {
    firebaseAnalyticsHelper.logContentView("/mobile/DS/termo_adesao");
    Injector.provideGoogleAnalyticsHelper(getContext())
            .logPageView("/mobile/DS/termo_adesao");
    ActivityUtils.startGenericWebViewActivity(getActivity(), DSUrl.getTermsUrl(), false);
  }



  /**
   * Shown in the child fragment manager; this fragment implements WeekDaysDialog.DialogListener
   * and receives the choice in onDaySelected.
   */
  private void showSelectWeightDayDialog() {
    DialogFragment f = new WeekDaysDialog();
    f.show(getChildFragmentManager(), WeekDaysDialog.TAG);
  }

  private String getTagByChecked(boolean isChecked) {
    String tag;
    if (isChecked) {
      tag = DIET_TYPE_MAINTANANCE;
    } else {
      tag = DIET_TYPE_POINTS;
    }
    return tag;
  }

  @Override
  public String getFragmentTag() {
    return TAG;
  }

  @OnClick({ R.id.vgroupBindSocialNetworks, R.id.vgroupBindSocialNetworksIcon })
  public void onBindSocialNetworkClick(View view) {
    startActivity(new Intent(getContext(), SocialNetworksActivity.class));
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * Edits one float. Its arguments carry the start value and a type code, and its target fragment
   * must implement UpdateDialogItemValueListener, which gets the parsed value with the same type
   * code.
   */
  public static class EditFloatDialog extends DialogFragment {
    public static final String TAG =
        SettingsFragment.EditFloatDialog.class.getName();
    private int mTypeToEdit;
    EditText mEdit;
    UpdateDialogItemValueListener mListener;

    public static final String VALUE_TO_EDIT = "valueToEdit";
    public static final String TYPE_TO_EDIT = "typeToEdit";

    @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle args = getArguments();
      // The cast throws ClassCastException if the target fragment does not implement the listener;
      // a null target leaves mListener null.
      mListener = (UpdateDialogItemValueListener) getTargetFragment();

      float currentValue = args.getFloat(VALUE_TO_EDIT);
      mTypeToEdit = args.getInt(TYPE_TO_EDIT);

      View v =
          getActivity().getLayoutInflater()
              .inflate(R.layout.fragment_settings_dialog_edit, null);
      mEdit = (EditText) v.findViewById(R.id.edt_float);
      // Shows the start value through String.valueOf, for example 72.5f as "72.5", whatever format
      // the settings label used.
      mEdit.setText(String.valueOf(currentValue));

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setView(v);
      builder.setPositiveButton(R.string.confirm_button_label,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

              // A comma decimal is read as a dot. Input that still cannot be parsed is dropped,
              // so nothing is reported.
              float value;
              try {
                value = Float.parseFloat(mEdit.getText().toString().replace(",", "."));
              } catch (Exception ignored) {
                return;
              }
              mListener.onItemValueUpdated(value, mTypeToEdit);
              dismiss();
            }
          });
      builder.setNegativeButton(R.string.dismiss_button_label,
          new DialogInterface.OnClickListener() {
            // The negative button has no action of its own; the dialog still closes when it is
            // pressed.
            public void onClick(DialogInterface dialog, int id) {
            }
          });
      return builder.create();
    }
  }

}
