/*
 * Lets the user set the minutes for one exercise, shows the points those minutes are worth, and
 * saves the exercise as a new or edited diary entry. The exercise, the edit-mode flag and the date
 * come from arguments, or from saved state after a restore. Each valid edit to the minutes
 * recalculates the points at once, and 500 ms after the last edit it asks the enclosing
 * ExerciseDetailsWrapperFragment to fetch the details again. The add/save button sends the request
 * through volleyManager. Broadcast receivers, registered between onStart and onStop, re-enable the
 * button or close the detail activity with the result of the operation.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.util.ViewUtils;

import java.text.MessageFormat;
import java.util.Date;

public class ExerciseDetailInsertEditFragment extends BaseFragment {
	private LinearLayout layExercises;
	private TextView textExerciseDetailInsertEditTitle;
	private TextView textExerciseDetailInsertEditPoints;
	private EditText editExerciseDetailInsertEditMinutes;
	private Button buttonExerciseDetailInsertEditAdd;

	private GeneralListeners mActivityListeners;

	public static final String TAG = "exercise_detail_fields_fragment";

	private View thisLayout;
	private boolean isEditMode;
	private boolean isGoogleFitWorkout;
	private Exercise exercise;
	private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
	private Date date;
	/**
	 * Set by the add, edit or remove receiver just before dismissDetailActivity, which passes it
	 * on to the activity.
	 */
	private FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult mPendingBroadcastResult;

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the fragment and runs
	 * the debounced fetch there.
	 */
	private Handler handler = new Handler();
	private String lastMinutesTyped = "";
	/**
	 * Attached only after onCreateView has put the initial minutes into the field, so that first
	 * setText does not fire it.
	 */
	private TextWatcher editExerciseDetailInsertEditMinutesChangeListener = new TextWatcher() {

		private final long DELAY = 500;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Skips the work when the text matches the stored minutes, e.g. the field still reads
			// "30" and the exercise has 30.
			if(!String.valueOf(exercise.getMinutes()).equals(s.toString())){
				if (isValidQuantity()) {
					// The float parse accepts a comma as the decimal mark and the cast truncates,
					// so "45" gives 45 minutes.
					exercise.setMinutes((int) getFloatNumberFromExerciseDetailInsertEditMinutes());
					User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
					// Without a logged-in user the points already on the exercise are kept,
					// because the formula needs the current weighing.
					float points = user == null ? exercise.getPoints() : DSHelper.calculateExercisePoints(
							user.getCurrentWeighing(),
							exercise.getBasePoints(),
							(int) getFloatNumberFromExerciseDetailInsertEditMinutes());
					textExerciseDetailInsertEditPoints.setText(getExercisePointsLabel(points));

					exercise.setPoints(points);
					// Cancelling the pending runnable first turns quick typing into a single
					// fetch: typing "4" and then "45" within 500 ms fetches only once, for 45.
					handler.removeCallbacks(runnableEditExerciseDetailInsertEditMinutes);
					handler.postDelayed(
							runnableEditExerciseDetailInsertEditMinutes, DELAY);

					lastMinutesTyped = s.toString();
				} else {
					// Input such as "0", "abc" or an empty field clears minutes, points and the
					// favorite flag, and refreshes the options menu so the favorite icon matches.
					exercise.setFavorite(false);
					exercise.setMinutes(0);
					exercise.setPoints(0);
					textExerciseDetailInsertEditPoints.setText(getExercisePointsLabel(0));

					getActivity().supportInvalidateOptionsMenu();
				}
			}
		}
	};

	final Runnable runnableEditExerciseDetailInsertEditMinutes = new Runnable() {
		public void run() {
			// The wrapper lookup needs the fragment manager, which is gone once the fragment has
			// left its activity.
			if (isAdded()) {
				getInstanceOfExerciseDetailsWrapperFragment().fetchExerciseDetails();
			}
		}
	};

	/**
	 * Puts the exercise, the edit flag and the date into the fragment's arguments; onCreate reads
	 * the first two back, and the date is read back with getPayloadDate.
	 */
	public static ExerciseDetailInsertEditFragment newInstance(Exercise exercise, Date date, boolean isEditMode) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ExerciseDetailsWrapperFragment.EXERCISE_OBJECT, exercise);
		bundle.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);

		bundle = DSLocalBroadcastManager.newDatePayload(bundle, date);

		ExerciseDetailInsertEditFragment fragment = new ExerciseDetailInsertEditFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host activity must implement GeneralListeners, or this cast throws
		// ClassCastException.
		mActivityListeners = (GeneralListeners) context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state wins over the arguments, so minutes edited before a rotation are not reset
		// to the original entry. The date is always read from the arguments.
		if (savedInstanceState == null) {
			exercise = getArguments().getParcelable(ExerciseDetailsWrapperFragment.EXERCISE_OBJECT);
			isEditMode = getArguments().getBoolean("EXTRA_IS_EDIT_MODE");
		} else {
			exercise = savedInstanceState.getParcelable(ExerciseDetailsWrapperFragment.EXERCISE_OBJECT);
			isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
		}

		firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getContext());

		// The exercise must be non-null here; it comes from either source above.
		isGoogleFitWorkout = exercise.isGoogleFitExercise();

		date = DSLocalBroadcastManager.getPayloadDate(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		thisLayout = inflater.inflate(R.layout.fragment_exercise_detail_insert_edit, container, false);

		assignViews();

		User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
		// Low-carb and detox users never see the exercise block.
		if(user != null && (user.isLowCarb() || user.isDetox()))
			layExercises.setVisibility(View.GONE);

		textExerciseDetailInsertEditTitle.setText(exercise.getName());

		// default to 30 minutes when none was set
		if (exercise.getMinutes() == 0) {
			// The points for the 30-minute default are computed only when a user is available;
			// otherwise they stay as they were.
			exercise.setMinutes(30);
			if (user != null) exercise.setPoints(
					DSHelper.calculateExercisePoints(
							user.getCurrentWeighing(),
							exercise.getBasePoints(),
							exercise.getMinutes()));
		}
		editExerciseDetailInsertEditMinutes.setText(String.valueOf(exercise.getMinutes()));
		// Google Fit workouts have fixed minutes, so the field is read-only for them.
		editExerciseDetailInsertEditMinutes.setEnabled(isGoogleFitWorkout == true ? false : true);
		editExerciseDetailInsertEditMinutes.addTextChangedListener(editExerciseDetailInsertEditMinutesChangeListener);

		// Google Fit workouts keep the points they arrived with. Any other workout is recalculated
		// from the field that was just filled in.
		float points = isGoogleFitWorkout || user == null ? exercise.getPoints() : DSHelper.calculateExercisePoints(
				user.getCurrentWeighing(),
				exercise.getBasePoints(),
				(int) getFloatNumberFromExerciseDetailInsertEditMinutes());
		textExerciseDetailInsertEditPoints.setText(getExercisePointsLabel(points));

		if (isEditMode) {
			buttonExerciseDetailInsertEditAdd.setText(getResources().getString(R.string.save_changes));
		}

		// With the button hidden a Google Fit workout cannot be saved from this screen. Focus goes
		// to the minutes only when they can be edited.
		if (isGoogleFitWorkout) {
			buttonExerciseDetailInsertEditAdd.setVisibility(View.GONE);
		} else {
			editExerciseDetailInsertEditMinutes.requestFocus();
		}

		buttonExerciseDetailInsertEditAdd.setOnClickListener(buttonExerciseDetailInsertEditAddListener);

		return thisLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each receiver registered here is unregistered in onStop, so broadcasts are only handled
		// while the fragment is started.
		localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinished,
				DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
		localBroadcastManager.registerLocalBroadcastReceiver(addInDiaryReceiver,
				DSLocalBroadcastManager.Action.ADD_EXERCISE_IN_DIARY);
		localBroadcastManager.registerLocalBroadcastReceiver(editInDiaryReceiver,
				DSLocalBroadcastManager.Action.EDIT_EXERCISE_IN_DIARY);
		localBroadcastManager.registerLocalBroadcastReceiver(removeFromDiaryReceiver,
				DSLocalBroadcastManager.Action.REMOVE_EXERCISE);
		localBroadcastManager.registerLocalBroadcastReceiver(favoriteExerciseReceiver,
				DSLocalBroadcastManager.Action.FAVORITE_EXERCISE);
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The exercise is saved with the minutes and points changed by the text watcher, which
		// onCreate restores.
		outState.putParcelable(ExerciseDetailsWrapperFragment.EXERCISE_OBJECT, exercise);
		outState.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
	}

	private void assignViews() {
		layExercises = (LinearLayout) thisLayout.findViewById(R.id.lin_lay_exercises);
		textExerciseDetailInsertEditTitle = (TextView) thisLayout.findViewById(R.id.text_exercise_detail_insert_edit_title);
		textExerciseDetailInsertEditPoints = (TextView) thisLayout
				.findViewById(R.id.text_exercise_detail_insert_edit_points);
		editExerciseDetailInsertEditMinutes = (EditText) thisLayout
				.findViewById(R.id.edit_exercise_detail_insert_edit_minutes);
		buttonExerciseDetailInsertEditAdd = (Button) thisLayout
				.findViewById(R.id.button_exercise_detail_insert_edit_add);
	}

	private View.OnClickListener buttonExerciseDetailInsertEditAddListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isValidQuantity()) {
				// The button stays disabled from here until the ALL_REQUESTS_FINISHED broadcast,
				// which stops a double tap from sending two requests.
				buttonExerciseDetailInsertEditAdd.setEnabled(false);

				ActivityUtils.showProgressBar(getActivity());

				// Edit mode updates the existing diary entry; otherwise a new entry is added and
				// an analytics event records the workout.
				if (isEditMode) {
					volleyManager.doEditExerciseInDiary(
							exercise,
							date);
				} else {
					volleyManager.doAddExerciseInDiary(exercise,
							date);

					firebaseAnalyticsHelper.logAddWorkout(
							exercise,
							date);
				}
			} else {
				// Invalid minutes leave the button enabled and mark the field with an error and a
				// shake animation.
				ViewUtils.setFloatEditTextError(editExerciseDetailInsertEditMinutes,
						getString(R.string.wrong_quantity_error));

				ViewUtils.shakeViewAnimation(editExerciseDetailInsertEditMinutes);
			}
		}
	};

	/**
	 * Handles the end of any pending request, whether it succeeded or failed, so the user can try
	 * again.
	 */
	private BroadcastReceiver allRequestsFinished = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {
			buttonExerciseDetailInsertEditAdd.setEnabled(true);
		}
	});

	private BroadcastReceiver addInDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {
			// want to list activity know about the operation
			mPendingBroadcastResult = FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.ADDED;

			// A delay of 0 asks the activity to close at once.
			dismissDetailActivity(0L);
		}
	});

	private BroadcastReceiver editInDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {
			// want to list activity know about the operation
			mPendingBroadcastResult = FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.EDITED;

			dismissDetailActivity(0L);
		}
	});

	private BroadcastReceiver removeFromDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {
			// want to list activity know about the operation
			mPendingBroadcastResult = FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.REMOVED;

			dismissDetailActivity(0L);
		}
	});

	private BroadcastReceiver favoriteExerciseReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {
		}
	});

	/**
	 * Looks the wrapper up in this fragment's own fragment manager, which is null once the
	 * fragment is detached.
	 */
	public ExerciseDetailsWrapperFragment getInstanceOfExerciseDetailsWrapperFragment() {
		return FragmentUtils.findExerciseDetailsWrapperFragment(getFragmentManager());
	}

	/**
	 * Trims the text and turns a comma into a point before parsing, so "12,5" gives 12.5. Any
	 * parse failure gives 0.
	 */
	public float getFloatNumberFromExerciseDetailInsertEditMinutes() {
		try {
			return Float.parseFloat(editExerciseDetailInsertEditMinutes.getText().toString().trim().replace(",", "."));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The field is parsed as an int without trimming, so "12.5" or " 12" fail here even though the
	 * float parse accepts them. The accepted range is 1 to 999999.
	 */
	public boolean isValidQuantity() {
		if (editExerciseDetailInsertEditMinutes.getText().toString().trim().length() < 0) {
			return false;
		}

		int minutes = 0;
		try {
			minutes = Integer.parseInt(editExerciseDetailInsertEditMinutes.getText().toString());
		} catch (Exception e) {
			return false;
		}

		if (minutes <= 0 || minutes > 999999) {
			return false;
		}

		return true;
	}

	/**
	 * Points are truncated to an int for the plural message, so 7.8 shows as 7. The text is then
	 * wrapped in a black font tag and rendered with Html.fromHtml.
	 */
	private Spanned getExercisePointsLabel(float points) {


		String conceptColor = "black";

		return Html.fromHtml(String.format("<font color=#%1$s>%2$s</font>",
				conceptColor,
				MessageFormat.format(getString(R.string.point_plurals_text), (int) points)));
	}

	/**
	 * The host must be an ItemDetailActivity, and mPendingBroadcastResult must be set before this
	 * call so the activity receives the right result.
	 */
	private void dismissDetailActivity(long delay) {
		((ItemDetailActivity) getActivity()).dismissItemDetailActivity(mPendingBroadcastResult, delay);
	}
}
