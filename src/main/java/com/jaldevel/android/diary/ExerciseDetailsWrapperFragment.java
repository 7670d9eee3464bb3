/*
 * Hosts the exercise detail screen. On first creation it puts an ExerciseDetailInsertEditFragment,
 * and an ExerciseDetailDescriptionFragment when the exercise has a description, into the
 * activity's containers, then requests the exercise details. Those details arrive by the
 * EXERCISE_DETAILS broadcast, which is only received while the fragment is resumed, and they
 * update the favorite flag and the description shown. The options menu toggles the favorite and,
 * in edit mode, offers removal through a confirmation dialog.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.data.ExerciseDetails;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.FragmentUtils;

import java.util.Date;

public class ExerciseDetailsWrapperFragment extends BaseFragment {

	private GeneralListeners mActivityListeners;

	public static final String TAG = "exercise_detail_wrapper_fragment";

	private Exercise exercise;
	public final static String EXERCISE_OBJECT = "Exercise";
	private boolean isEditMode;
	private Date date;

	public static ExerciseDetailsWrapperFragment newInstance(Exercise exercise, Date date, boolean isEditMode) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXERCISE_OBJECT, exercise);
		bundle.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);

		bundle = DSLocalBroadcastManager.newDatePayload(bundle, date);

		ExerciseDetailsWrapperFragment fragment = new ExerciseDetailsWrapperFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mActivityListeners = (GeneralListeners) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		// The menu is only created when options are requested, so the favorite and delete items
		// exist for onCreateOptionsMenu.
		setHasOptionsMenu(true);

		date = DSLocalBroadcastManager.getPayloadDate(getArguments());

		// After a restore the fragment manager brings back the child fragments itself, so they are
		// neither added again nor refetched. Only the fields are read from saved state.
		if (savedInstanceState == null) {
			exercise = getArguments().getParcelable(EXERCISE_OBJECT);
			isEditMode = getArguments().getBoolean("EXTRA_IS_EDIT_MODE");

			ExerciseDetailInsertEditFragment fragment = ExerciseDetailInsertEditFragment.newInstance(exercise, date,
					isEditMode);
			// The child goes into an activity-level container, which is why the activity's
			// fragment manager is used.
			FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), fragment,
					R.id.viewgroup_item_detail_fields_container, false,
					ExerciseDetailInsertEditFragment.TAG);

			// Without a non-empty description no description fragment is added, so a description
			// that arrives later has nowhere to show.
			if(exercise.getDescription() != null && !exercise.getDescription().equals("")){
				ExerciseDetailDescriptionFragment df = ExerciseDetailDescriptionFragment.newInstance(exercise, date,
						isEditMode);
				FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), df,
						R.id.viewgroup_item_detail_extras_container, false,
						"exercise_detail_extras_fragment");
			}

			fetchExerciseDetails();
		} else {
			exercise = savedInstanceState.getParcelable(EXERCISE_OBJECT);
			isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
		}

		// The children live in the activity's containers, so this fragment's own view holds none
		// of them.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// INFO Google Fit Exercise is NOT favoritable
		if (exercise.isGoogleFitExercise()) {
			return;
		}

		inflater.inflate(R.menu.menu_item_details_old, menu);

		// Only the favorite item is shown by default; delete becomes visible only when editing an
		// existing entry.
		menu.findItem(R.id.menu_dislike_item_details).setVisible(false);
		menu.findItem(R.id.menu_item_details_favorite).setVisible(true);
		MenuItem favorite = menu.findItem(R.id.menu_item_details_favorite);
		// Starts from the "off" icon and switches it to "on" for favorites, so the icon always
		// matches the flag when the menu is rebuilt.
		favorite.setIcon(R.drawable.favorite_off);

		if (exercise.isFavorite()) {
			favorite.setIcon(R.drawable.favorite_on);
		}

		if (isEditMode) {
			menu.findItem(R.id.menu_item_details_delete).setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_item_details_favorite:
				// Favoriting is allowed only with a positive minute count. Otherwise the icon is
				// forced back to off and no request is sent.
				if (exercise.getMinutes() > 0) {
					// The flag and icon flip locally before the request is sent, and the exercise
					// with its new flag is what goes to the server.
					if (!exercise.isFavorite()) {
						exercise.setFavorite(true);

						item.setIcon(R.drawable.favorite_on);
					} else {
						exercise.setFavorite(false);

						item.setIcon(R.drawable.favorite_off);
					}

					ActivityUtils.showProgressBar(getActivity());

					volleyManager.doFavoriteExercise(exercise);
				} else {
					item.setIcon(R.drawable.favorite_off);
				}
				break;
			case R.id.menu_item_details_delete:
				showRemoveDialog();
				break;
		}

		// The event is always passed to super, even for the items handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		//get exercise details
		localBroadcastManager.registerLocalBroadcastReceiver(exerciseDetailsReceiver,
				DSLocalBroadcastManager.Action.EXERCISE_DETAILS);

		// The same path is given as the ads URL in getAdsUrl.
		String concept = "/mobile/DS/diario/detalhe_exercicio/";
		Injector.provideGoogleAnalyticsHelper(getContext()).logPageView(concept);
		FirebaseAnalyticsHelper.logContentView(getActivity(), concept);
	}

	@Override
	public void onPause() {
		super.onPause();

		localBroadcastManager.unregisterLocalBroadcastReceiver(exerciseDetailsReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable(EXERCISE_OBJECT, exercise);
		outState.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
	}

	private BroadcastReceiver exerciseDetailsReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<ExerciseDetails>() {
		@Override
		public void execute(Context context, ExerciseDetails out) {
			ExerciseDetailDescriptionFragment description = FragmentUtils
					.findExerciseDetailDescriptionFragment(getFragmentManager());

			exercise.setFavorite(out.isFavorite());
			exercise.setDescription(out.getDescription());

			// Rebuilding the menu redraws the favorite icon from the flag just copied in.
			getActivity().supportInvalidateOptionsMenu();

			// The description fragment is only present when the exercise had a description at
			// creation.
			if (description != null) {
				description.setDescriptionAndShowCardView(exercise.getDescription());
			}
		}
	});

	/**
	 * Called on first creation and from the insert-edit fragment's debounced minutes runnable. The
	 * current minutes are sent with the item id and date, and the result comes back by the
	 * EXERCISE_DETAILS broadcast.
	 */
	public void fetchExerciseDetails() {
		ActivityUtils.showProgressBar(getActivity());

		volleyManager.fetchExerciseDetails(
				exercise.getIdItem(),
				exercise.getMinutes(),
				date);

	}

	@Override
	protected String getAdsUrl() {
		return "/mobile/DS/diario/detalhe_exercicio/";
	}

	private MaterialDialog.Callback removeCallback = new MaterialDialog.Callback() {
		@Override
		public void onPositive(MaterialDialog materialDialog) {
			ActivityUtils.showProgressBar(getActivity());

			// Removal uses getId, while the details fetch uses getIdItem.
			volleyManager.doRemoveExercise(exercise.getId());

			materialDialog.dismiss();
		}

		@Override
		public void onNegative(MaterialDialog materialDialog) {
			materialDialog.dismiss();
		}
	};

	/**
	 * Shows a confirmation with the exercise name; removeCallback sends the removal only on the
	 * positive choice.
	 */
	public void showRemoveDialog() {
		DialogHelper.buildRemoveExerciseDialog(
				getActivity(),
				exercise.getName(),
				removeCallback);
	}
}
