/*
 * Shows the description of one exercise inside the item-detail screen and makes the screen's
 * extras container visible when there is text to show. The exercise, an edit-mode flag and a date
 * arrive in the arguments bundle built by newInstance. onCreate reads them back, or reads the
 * exercise and flag from the saved state after recreation. onCreateView then inflates the layout,
 * binds the text views and fills in the description.
 */
package com.jaldevel.android.exerciseaddition;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.model.Exercise;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.Date;

public class ExerciseDetailDescriptionFragment extends BaseFragment{

    public static final String TAG = "exercise_detail_extras_fragment";

    public static final String EXERCISE = "Exercise";

    private Exercise exercise;
    private boolean isEditMode;
    private Date date;

    private TextView textExerciseDetailDescriptionLabelDescricao;
    private TextView textExerciseDetailDescriptionDescricao;

    private View thisLayout;

    public static ExerciseDetailDescriptionFragment newInstance(Exercise exercise, Date date, boolean isEditMode){
        Bundle args = new Bundle();
        args.putParcelable(EXERCISE, exercise);
        args.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        // The date goes in through the broadcast manager's payload helper, and onCreate reads it
        // back with the matching getPayloadDate; the bundle returned here replaces args.
        args = DSLocalBroadcastManager.newDatePayload(args, date);
        ExerciseDetailDescriptionFragment exerciseDetailExtrasFragment = new ExerciseDetailDescriptionFragment();
        exerciseDetailExtrasFragment.setArguments(args);
        return exerciseDetailExtrasFragment;
    }

    /**
     * Must run after thisLayout is inflated, since both lookups search only inside it.
     */
    private void assignViews() {
        textExerciseDetailDescriptionLabelDescricao = (TextView)thisLayout.findViewById(R.id.text_exercise_detail_description_label_descricao);
        textExerciseDetailDescriptionDescricao = (TextView)thisLayout.findViewById(R.id.text_exercise_detail_description_descricao);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Restore state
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
        // Set view
        thisLayout = inflater.inflate(R.layout.fragment_exercise_detail_description, container, false);
        assignViews();

        // Runs after assignViews because the setter writes into the bound description view.
        setDescriptionAndShowCardView(exercise.getDescription());

        // Return view
        return thisLayout;
    }


    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putParcelable(EXERCISE, exercise);
        state.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
    }

    public void setDescriptionAndShowCardView(String descricao) {
        // Text is shown only when the exercise's own description is non-null; otherwise neither
        // the text view nor the container changes.
        if (exercise.getDescription() != null) {
            textExerciseDetailDescriptionDescricao.setText(descricao);
            // The container is looked up in the host activity's layout, not this fragment's, and
            // may be absent, hence the null check.
            View viewGroupItemDetailExtrasContainer = getActivity().findViewById(R.id.viewgroup_item_detail_extras_container);
            if (viewGroupItemDetailExtrasContainer != null) {
                viewGroupItemDetailExtrasContainer.setVisibility(View.VISIBLE);
            }
        }
    }

}
