/*
 * Shows an exercise's description text and reveals the detail card container of the host activity.
 * The arguments carry the exercise, an edit-mode flag and a date. onCreate reads them from the
 * arguments on first creation and from saved state on recreation. onSaveInstanceState writes back
 * only the exercise and the flag, so the date is set only on first creation. onCreateView inflates
 * the layout, looks up the text views and fills the description, so the exercise must be non-null
 * by then.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.Date;

public class ExerciseDetailDescriptionFragment extends BaseFragment {

	public static final String TAG = "exercise_detail_extras_fragment";
	public static final String EXERCISE = "Exercise";

	private View thisLayout;
	private TextView textExerciseDetailDescriptionLabelDescricao;
	private TextView textExerciseDetailDescriptionDescricao;


	private Exercise exercise;
	private boolean isEditMode;
	private Date date;


	public static ExerciseDetailDescriptionFragment newInstance(Exercise exercise, Date date, boolean isEditMode) {

		Bundle args = new Bundle();
		args.putParcelable(EXERCISE, exercise);
		args.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
		// The date is added to the same bundle that already holds the exercise and flag. The
		// returned bundle becomes the arguments.
		Bundle dateArgs = DSLocalBroadcastManager.newDatePayload(args, date);

		ExerciseDetailDescriptionFragment fragment = new ExerciseDetailDescriptionFragment();
		fragment.setArguments(dateArgs);
		return fragment;
	}


	private void assignViews() {
		textExerciseDetailDescriptionLabelDescricao = thisLayout.findViewById(R.id.text_exercise_detail_description_label_descricao);
		textExerciseDetailDescriptionDescricao = thisLayout.findViewById(R.id.text_exercise_detail_description_descricao);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation only the exercise and edit flag are restored, so date keeps its default
		// null.
		if (savedInstanceState == null) {
			exercise = getArguments().getParcelable(EXERCISE);
			isEditMode = getArguments().getBoolean("EXTRA_IS_EDIT_MODE");
			date = DSLocalBroadcastManager.getPayloadDate(getArguments());

		} else {
			exercise = savedInstanceState.getParcelable(EXERCISE);
			isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		thisLayout = inflater.inflate(R.layout.fragment_exercise_detail_description, container, false);

		assignViews();

		setDescriptionAndShowCardView(exercise.getDescription());

		return thisLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXERCISE, exercise);
		outState.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
	}

	public void setDescriptionAndShowCardView(String description) {
		// The card is revealed only when the held exercise has a description. The text shown,
		// however, is the argument passed in.
		if (exercise.getDescription() != null) {
			textExerciseDetailDescriptionDescricao.setText(description);

			// Show the details card container of the hosting activity
			View cardContainer = getActivity().findViewById(R.id.viewgroup_item_detail_extras_container);
			// The container belongs to the hosting activity's layout and may be absent there, in
			// which case only the text is set.
			if (cardContainer != null) cardContainer.setVisibility(View.VISIBLE);
		}
	}
}
