/*
 * Lets the user mark a diary food as eaten before or after a workout and reports each change to
 * the host activity. onCreate gets the food from the arguments or the saved state and takes the
 * activity as its FoodTrainingListener, so the host must implement that interface. onCreateView
 * inflates the layout, then sets the two checkboxes from the food's flags and attaches their
 * listeners. Each listener sends a Boolean or null, depending on whether its box started checked.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

public class FoodTrainingFragment extends BaseFragment {
    public static final String TAG = "food_training_fragment";
    private View thisLayout;
    private FoodTrainingListener foodTrainingInteractor;
    private LinearLayout trainingLayout;
    private AppCompatCheckBox preCheckBox;
    private AppCompatCheckBox posCheckBox;
    private boolean initialPreTreino;
    private boolean initialPosTreino;
    public static final String FOOD_OBJECT = "Food_Object";
    private Food food;
    private FoodService mFoodService;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    /**
     * Stores the food in the arguments, where onCreate looks for it when there is no saved state.
     */
    public static FoodTrainingFragment newInstance(Food food){
        Bundle bundle = new Bundle();
        bundle.putParcelable(FOOD_OBJECT, food);

        FoodTrainingFragment fragment = new FoodTrainingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mFoodService = Injector.provideFoodService();
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(this.getContext());
        // The cast throws a ClassCastException if the host activity does not implement
        // FoodTrainingListener.
        foodTrainingInteractor = (FoodTrainingListener) getActivity();

        // Without a saved bundle the food comes from the arguments set by newInstance; after
        // recreation it comes from onSaveInstanceState.
        if(bundle==null)
        {
            food = getArguments().getParcelable(FOOD_OBJECT);
        }
        else
        {
            food = bundle.getParcelable(FOOD_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        thisLayout = inflater.inflate(R.layout.fragment_food_training, container, false);
        assignViews();
        setCheckboxesListener();
        return this.thisLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putParcelable(FOOD_OBJECT, this.food);
        super.onSaveInstanceState(bundle);
    }

    private void assignViews(){
        trainingLayout = (LinearLayout) this.thisLayout.findViewById(R.id.linear_food_training);
        preCheckBox = thisLayout.findViewById(R.id.checkbox_training_pre);
        posCheckBox = thisLayout.findViewById(R.id.checkbox_training_pos);
    }

    /**
     * The initial flags record the food's state when the view is built. The checkboxes are set
     * before their listeners are attached, so this setup fires no callbacks.
     */
    private void setCheckboxesListener(){

        if(this.food.isPreTreino()){
            initialPreTreino = true;
            preCheckBox.setChecked(true);
        }
        else{
            initialPreTreino = false;
        }
        if(this.food.isPosTreino()){
            initialPosTreino = true;
            posCheckBox.setChecked(true);
        }
        else{
            initialPosTreino = false;
        }

        // A value set from the start reports null when unchecked and false when checked again
        preCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For a box that started unchecked the current state is sent as is, so ticking it
                // and then clearing it sends true and then false.
                if(initialPreTreino && !preCheckBox.isChecked()){
                    foodTrainingInteractor.onPreWorkoutChange(null);
                }else if(initialPreTreino){
                    foodTrainingInteractor.onPreWorkoutChange(false);
                } else{
                    foodTrainingInteractor.onPreWorkoutChange(preCheckBox.isChecked());
                }

            }
        });

        posCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the pre-workout listener for the post-workout flag.
                if(initialPosTreino && !posCheckBox.isChecked()){
                    foodTrainingInteractor.onPosWorkoutChange(null);
                }else if(initialPosTreino){
                    foodTrainingInteractor.onPosWorkoutChange(false);
                } else{
                    foodTrainingInteractor.onPosWorkoutChange(posCheckBox.isChecked());
                }
            }
        });


    }

    /**
     * The host activity implements this; the Boolean arguments can be null, as the listeners above
     * send.
     */
    interface FoodTrainingListener{
        void onPreWorkoutChange(Boolean isPreWorkout);
        void onPosWorkoutChange(Boolean isPosWorkout);
    }



}
