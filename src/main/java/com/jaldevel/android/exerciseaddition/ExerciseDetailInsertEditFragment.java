/*
 * Lets the user choose how many minutes of an exercise to log, shows the points they earn, and
 * adds or edits it in the diary for the given date. Each valid edit of the minutes field updates
 * the exercise's minutes and points and, 500 ms after the last such edit, asks the enclosing
 * wrapper fragment to fetch exercise details. The add button sends the request through
 * volleyManager. Local broadcast receivers re-enable the button when all requests finish and,
 * after an add, edit or removal, store the result and close the detail activity. After an add, a
 * loaded interstitial ad is shown first.
 */
package com.jaldevel.android.exerciseaddition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.foodaddition.FoodDetailInsertEditFragment;
import com.jaldevel.android.foodaddition.ItemDetailActivity;
import com.jaldevel.android.model.Exercise;
import com.jaldevel.android.data.User;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AdsHelper;
import com.jaldevel.android.util.DSHelper;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.text.MessageFormat;
import java.util.Date;

public class ExerciseDetailInsertEditFragment extends BaseFragment implements MoPubInterstitial.InterstitialAdListener{

    public static final String TAG = "exercise_detail_fields_fragment";

    private Exercise exercise;
    private boolean isEditMode;
    private boolean isGoogleFitWorkout;
    private Date date;

    private GeneralListeners mActivityListeners;
    private MoPubInterstitial mInterstitial;

    /**
     * Result of the last diary action, held until the detail activity is closed; null means there
     * is nothing to report.
     */
    private FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult mPendingBroadcastResult;

    private FirebaseTracker firebaseTracker;

    private TextView textExerciseDetailInsertEditTitle;
    private TextView textExerciseDetailInsertEditPoints;
    private EditText editExerciseDetailInsertEditMinutes;
    private Button buttonExerciseDetailInsertEditAdd;

    private View thisLayout;

    private Handler handler = new Handler();

    private String lastMinutesTyped = "";

    private TextWatcher editExerciseDetailInsertEditMinutesChangeListener = new TextWatcher() {
        private final long DELAY = 500; // milliseconds

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            //Verify if the text already existed.
            if(!String.valueOf(exercise.getMinutes()).equals(s.toString())) {
                if(isValidQuantity()) {
                    exercise.setMinutes((int)getFloatNumberFromExerciseDetailInsertEditMinutes());
                    User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
                    // Points come from the user's current weighing, the exercise's base points and
                    // the whole minutes; without a profile user the stored points are kept.
                    float points = user == null ? exercise.getPoints() : DSHelper.calculateExercisePoints(user.getCurrentWeighing(), exercise.getBasePoints(), (int)getFloatNumberFromExerciseDetailInsertEditMinutes());
                    textExerciseDetailInsertEditPoints.setText(getExercisePointsLabel(points));
                    exercise.setPoints(points);
                    // Removing the pending runnable before posting again debounces typing: typing
                    // 4 then 45 within 500 ms gives a single fetch, 500 ms after the 5.
                    handler.removeCallbacks(runnableEditExerciseDetailInsertEditMinutes);
                    handler.postDelayed(runnableEditExerciseDetailInsertEditMinutes, DELAY);
                    //Keep the text entered.
                    lastMinutesTyped = s.toString();
                }
                else {
                    // Input that is not a whole number from 1 to 999999, e.g. "0", "abc" or
                    // "1000000", zeroes minutes and points and clears the favorite flag, then
                    // invalidates the activity's options menu so it is rebuilt.
                    exercise.setFavorite(false);
                    exercise.setMinutes(0);
                    exercise.setPoints(0);
                    textExerciseDetailInsertEditPoints.setText(getExercisePointsLabel(0));
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        }
    };

    /**
     * The fetch is delegated to the wrapper fragment found through the fragment manager;
     * onDestroyView removes any pending post, so it cannot run after the view is gone.
     */
    final Runnable runnableEditExerciseDetailInsertEditMinutes = new Runnable() {
        public void run() {
            getInstanceOfExerciseDetailsWrapperFragment().fetchExerciseDetails();
        }
    };

    private View.OnClickListener buttonExerciseDetailInsertEditAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isValidQuantity()) {
                // The button stays disabled until the all-requests-finished broadcast re-enables
                // it, which blocks a second submit while the request is in flight.
                buttonExerciseDetailInsertEditAdd.setEnabled(false);
                ActivityUtils.showProgressBar(getActivity());
                if(isEditMode) {
                    volleyManager.doEditExerciseInDiary(exercise, date);
                } else {
                    volleyManager.doAddExerciseInDiary(exercise, date);
                    // Tracking runs only for new entries; points are truncated to int, so 12.7 is
                    // logged as 12.
                    mTrackingManager.doInsertInDiaryTracking(R.string.generic_type_exercise_track_value, null, exercise.getName(), (int)exercise.getPoints(), true);
                    firebaseTracker.logAddWorkout(exercise, date);
                }
            } else {
                // Invalid minutes send nothing to the diary; the field only gets an error and a
                // shake.
                ViewUtils.setFloatEditTextError(editExerciseDetailInsertEditMinutes, getString(R.string.wrong_quantity_error));
                ViewUtils.shakeViewAnimation(editExerciseDetailInsertEditMinutes);
            }
        }
    };

    /**
     * This and the receivers below act only between onStart and onStop, when they are registered.
     */
    private BroadcastReceiver allRequestsFinished = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context responseContext) {
            buttonExerciseDetailInsertEditAdd.setEnabled(true);
        }
    });

    private BroadcastReceiver addInDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context responseContext) {
            // The result is stored first so that dismissDetailActivity, called now or later when
            // the ad is dismissed or clicked, has something to report.
            mPendingBroadcastResult = FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.ADDED;
            // No interstitial exists when there is no profile user or the ads helper declined, and
            // one still loading is not ready; both cases close the activity at once.
            if (mInterstitial != null && mInterstitial.isReady()) {
                mInterstitial.show();
            } else {
                dismissDetailActivity();
            }
        }
    });

    private BroadcastReceiver editInDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context responseContext) {
            mPendingBroadcastResult = FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.EDITED;
            dismissDetailActivity();
        }
    });

    private BroadcastReceiver removeFromDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context responseContext) {
            mPendingBroadcastResult = FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.REMOVED;
            dismissDetailActivity();
        }
    });

    private BroadcastReceiver favoriteExerciseReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context responseContext) {
        }
    });

    public static ExerciseDetailInsertEditFragment newInstance(Exercise exercise, Date date, boolean isEditMode){
        Bundle args = new Bundle();
        args.putParcelable(ExerciseDetailDescriptionFragment.EXERCISE, exercise);
        args.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        // Same keys as the description fragment, so both fragments can be built from the same
        // exercise, date and mode.
        args = DSLocalBroadcastManager.newDatePayload(args, date);
        ExerciseDetailInsertEditFragment exerciseDetailFieldsFragment = new ExerciseDetailInsertEditFragment();
        exerciseDetailFieldsFragment.setArguments(args);
        return exerciseDetailFieldsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement GeneralListeners, or this cast throws
        // ClassCastException; setAds uses it to reach the ads helper.
        mActivityListeners = (GeneralListeners) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Restore state
        if (savedInstanceState == null) {
            exercise = getArguments().getParcelable(ExerciseDetailDescriptionFragment.EXERCISE);
            isEditMode = getArguments().getBoolean("EXTRA_IS_EDIT_MODE");
        } else {
            exercise = savedInstanceState.getParcelable(ExerciseDetailDescriptionFragment.EXERCISE);
            isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
        }

        firebaseTracker = Injector.provideFirebaseTracker(getContext());
        // Derived after the exercise is restored on either path; onCreateView uses it to make
        // Google Fit workouts read-only.
        isGoogleFitWorkout = exercise.isGoogleFitExercise();
        // Always read from the arguments, which the fragment keeps across recreation, so the date
        // is set on both paths above.
        date = DSLocalBroadcastManager.getPayloadDate(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set view
        thisLayout = inflater.inflate(R.layout.fragment_exercise_detail_insert_edit, container, false);
        assignViews();

        textExerciseDetailInsertEditTitle.setText(exercise.getName());

        //Show the points for 30 minutes.
        User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
        // An exercise with no minutes yet defaults to 30 and, when a user is known, gets the
        // points for 30 minutes.
        if(exercise.getMinutes() == 0) {
            exercise.setMinutes(30);
            if(user != null) {
                exercise.setPoints(DSHelper.calculateExercisePoints(user.getCurrentWeighing(), exercise.getBasePoints(), exercise.getMinutes()));
            }
        }

        editExerciseDetailInsertEditMinutes.setText(String.valueOf(exercise.getMinutes()));
        editExerciseDetailInsertEditMinutes.setEnabled(!isGoogleFitWorkout);
        // The watcher is attached after setText, so filling in the initial value does not trigger
        // it.
        editExerciseDetailInsertEditMinutes.addTextChangedListener(editExerciseDetailInsertEditMinutesChangeListener);

        float points;
        // Google Fit workouts keep their recorded points; otherwise points are recomputed from the
        // field, which now holds the minutes set above.
        if(isGoogleFitWorkout || user == null) {
            points = exercise.getPoints();
        } else {
            points = DSHelper.calculateExercisePoints(user.getCurrentWeighing(), exercise.getBasePoints(), (int)getFloatNumberFromExerciseDetailInsertEditMinutes());
        }
        textExerciseDetailInsertEditPoints.setText(getExercisePointsLabel(points));

        if(isEditMode) {
            buttonExerciseDetailInsertEditAdd.setText(getResources().getString(R.string.save_changes));
        }

        // Google Fit workouts cannot be submitted from here: the field is disabled above and the
        // button is hidden.
        if(isGoogleFitWorkout) {
            buttonExerciseDetailInsertEditAdd.setVisibility(View.GONE);
        } else {
            editExerciseDetailInsertEditMinutes.requestFocus();
        }
        buttonExerciseDetailInsertEditAdd.setOnClickListener(buttonExerciseDetailInsertEditAddListener);

        // Return view
        return thisLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but setAds keeps an existing interstitial, so at most one is
        // created per fragment instance.
        setAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each receiver registered here is unregistered in onStop, so broadcasts arriving while
        // the fragment is stopped are not handled.
        localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinished, DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
        localBroadcastManager.registerLocalBroadcastReceiver(addInDiaryReceiver, DSLocalBroadcastManager.Action.ADD_EXERCISE_IN_DIARY);
        localBroadcastManager.registerLocalBroadcastReceiver(editInDiaryReceiver, DSLocalBroadcastManager.Action.EDIT_EXERCISE_IN_DIARY);
        localBroadcastManager.registerLocalBroadcastReceiver(removeFromDiaryReceiver, DSLocalBroadcastManager.Action.REMOVE_EXERCISE);
        localBroadcastManager.registerLocalBroadcastReceiver(favoriteExerciseReceiver, DSLocalBroadcastManager.Action.FAVORITE_EXERCISE);
    }

    @Override
    public void onStop() {
        super.onStop();
        localBroadcastManager.unregisterLocalBroadcastReceiver(allRequestsFinished);
        localBroadcastManager.unregisterLocalBroadcastReceiver(addInDiaryReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(editInDiaryReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(removeFromDiaryReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(favoriteExerciseReceiver);
    }

    @Override
    public void onDestroyView() {
        // The interstitial is tied to the view's lifetime, so it is destroyed together with the
        // pending debounced fetch.
        if(mInterstitial != null) {
            mInterstitial.destroy();
        }
        handler.removeCallbacks(runnableEditExerciseDetailInsertEditMinutes);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putParcelable(ExerciseDetailDescriptionFragment.EXERCISE, exercise);
        state.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
    }

    private void setAds() {
        String track_value_screen = getString(R.string.track_value_screen_exercise_detail);
        // Ads need a profile user; without one no interstitial is created and a completed add
        // closes the screen straight away.
        if (DSApplication.getProfile() != null && DSApplication.getProfile().getUser() != null) {
            AdsHelper adsHelper = mActivityListeners.getAdsHelper();
            if (!adsHelper.shouldShow(AdsHelper.ACTION_ADD_EXERCISE)) {
                return;
            }
            if (mInterstitial != null) {
                return;
            }
            // Loaded ahead of time so addInDiaryReceiver can show it when the add completes; this
            // fragment receives its callbacks.
            mInterstitial = new MoPubInterstitial(getActivity(), adsHelper.getAdUnitFullId());
            adsHelper.setKeywords(mInterstitial, track_value_screen, AdsHelper.ACTION_ADD_EXERCISE, exercise);
            mInterstitial.setInterstitialAdListener(this);
            mInterstitial.load();
        }
    }

    private void assignViews() {
        textExerciseDetailInsertEditTitle = (TextView)thisLayout.findViewById(R.id.text_exercise_detail_insert_edit_title);
        textExerciseDetailInsertEditPoints = (TextView)thisLayout.findViewById(R.id.text_exercise_detail_insert_edit_points);
        editExerciseDetailInsertEditMinutes = (EditText)thisLayout.findViewById(R.id.edit_exercise_detail_insert_edit_minutes);
        buttonExerciseDetailInsertEditAdd = (Button)thisLayout.findViewById(R.id.button_exercise_detail_insert_edit_add);
    }

    public ExerciseDetailsWrapperFragment getInstanceOfExerciseDetailsWrapperFragment() {
        return FragmentUtils.findExerciseDetailsWrapperFragment(getFragmentManager());
    }

    /**
     * Trims the text, turns a decimal comma into a dot and parses it; any failure, including empty
     * text, returns 0. Example: "12,5" gives 12.5, which callers cast to 12.
     */
    public float getFloatNumberFromExerciseDetailInsertEditMinutes() {
        float floatNumber = 0;

        try {
            String input = editExerciseDetailInsertEditMinutes.getText().toString().trim().replace(",", ".");
            floatNumber = Float.parseFloat(input);
        } catch (Exception e) {

        }

        return floatNumber;
    }

    /**
     * Accepts only whole numbers from 1 to 999999: "45" passes, while "4.5", "0", "" and "1000000"
     * fail. Parse errors are caught and count as invalid.
     */
    public boolean isValidQuantity() {
        boolean valid = false;
        int stringLength = editExerciseDetailInsertEditMinutes.getText().toString().trim().length();

        if(stringLength >= 0) {
            try {
                int quantity = Integer.parseInt(editExerciseDetailInsertEditMinutes.getText().toString());
                if(quantity > 0 && quantity <= 999999) {
                    valid = true;
                }
            } catch (Exception e) { }
        }

        return valid;
    }

    private Spanned getExercisePointsLabel(float points) {
        // The format string gets the color resource from its fourth character on and the plural
        // points text filled with the whole number of points (12.7 becomes 12); the result is
        // parsed as HTML.
        String phrase = String.format(
                getString(R.string.points_exercise_details_complex),
                getString(R.string.html_color_black).substring(3),
                MessageFormat.format(getString(R.string.point_plurals_text), (int) points));
        return Html.fromHtml(phrase);
    }

    //region InterstitialAdListener
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {}
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {}
    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {}
    /**
     * The activity closes only after the ad is dismissed or clicked, using the result stored by
     * addInDiaryReceiver.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        dismissDetailActivity();
    }
    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        dismissDetailActivity();
    }
    //endregion

    private void dismissDetailActivity() {
        // A click and the following dismissal both land here; the result is reported once.
        if (mPendingBroadcastResult == null) {
            // Returning makes a repeated call do nothing; otherwise the host, which must be an
            // ItemDetailActivity for the cast below, gets the stored result.
            return;
        }
        ((ItemDetailActivity) getActivity()).dismissItemDetailActivity(mPendingBroadcastResult);
        mPendingBroadcastResult = null;
    }
}
