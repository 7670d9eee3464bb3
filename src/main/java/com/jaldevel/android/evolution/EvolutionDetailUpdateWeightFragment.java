/*
 * Shows a weight picker for one Weighing passed in the fragment arguments and hands the chosen
 * weight to the hosting activity. newInstance packs the weighing and origin screen name into
 * arguments, and onAttach requires the host to implement EvolutionListeners. onCreateView binds
 * the views and reads the origin. onViewCreated takes the last weighing as the baseline, builds a
 * picker bounded by MINIMUM_WEIGHT and MAXIMUM_WEIGHT, and wires the update button. A click hides
 * the form, shows a progress bar, logs whether weight went down, up or stayed, and calls the host
 * with an evolution id of -1.
 */
package com.jaldevel.android.evolution;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.ViewUtils;

import java.util.Date;

public class EvolutionDetailUpdateWeightFragment extends Fragment {

    public static final String TAG = "EvolutionDetailsUpdateWeightFragment";
    /**
     * Argument keys written by newInstance and read back in onCreateView and onViewCreated.
     */
    private static final String WEIGHING_OBJECT = "WEIGHT";
    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN_NAME";

    /**
     * Passed as the picker's lower and upper bounds in onViewCreated.
     */
    public static final int MINIMUM_WEIGHT = 40;
    public static final int MAXIMUM_WEIGHT = 200;

    private String mOriginScreen;
    /**
     * Holds the last weighing, or 0 when there is none. Against 0, any positive selected weight is
     * classified as "ganhou".
     */
    private float mOldWeight;
    /**
     * Set in onAttach from the host activity and used by the update button.
     */
    private EvolutionListeners mCallback;

    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    private AppsFlyerHelper appsFlyerHelper;
    private DSLocalBroadcastManager mLocalBroadcastManager;

    public Button buttonWeighingUpdateModify;

    public TextView textWeightPickerWeight;

    public TextView textWeightPickerWeightLabel;

    public RelativeLayout relativeEvolutionDetailsUpdateWeightPicker;

    public RelativeLayout relativeEvolutionDetailsUpdateWeightContainer;

    /**
     * Built in setupWeightPicker and read when the update button is clicked.
     */
    private Picker weightPicker;

    /**
     * The fragment must be created through this method, because onCreateView and onViewCreated
     * read getArguments without a null check.
     */
    public static EvolutionDetailUpdateWeightFragment newInstance(Weighing weighing, String originScreen) {

        Bundle arguments = new Bundle();
        arguments.putParcelable(WEIGHING_OBJECT, weighing);
        arguments.putString(EXTRA_ORIGIN_SCREEN, originScreen);
        EvolutionDetailUpdateWeightFragment evolutionDetailsUpdateWeightFragment = new EvolutionDetailUpdateWeightFragment();
        evolutionDetailsUpdateWeightFragment.setArguments(arguments);

        return evolutionDetailsUpdateWeightFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getActivity());
        this.appsFlyerHelper = Injector.provideAppsFlyerTracker(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evolution_details_update_weight, container, false);
        assignViews(root);
        mOriginScreen = getArguments().getString(EXTRA_ORIGIN_SCREEN);
        mLocalBroadcastManager = new DSLocalBroadcastManager();

        return root;
    }

    private void assignViews(View root) {
        textWeightPickerWeight = (TextView) root.findViewById(R.id.text_weight_picker_weight);
        textWeightPickerWeightLabel = (TextView) root.findViewById(R.id.text_weight_picker_weight_label);
        relativeEvolutionDetailsUpdateWeightPicker = (RelativeLayout) root.findViewById(R.id.relative_evolution_details_update_weight_picker);
        buttonWeighingUpdateModify = (Button) root.findViewById(R.id.button_weighing_update_modify);
        relativeEvolutionDetailsUpdateWeightContainer = (RelativeLayout) root.findViewById(R.id.relative_evolution_details_update_weight_container);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (EvolutionListeners) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Weighing weighing = getArguments().getParcelable(WEIGHING_OBJECT);

        // A null last weighing leaves a zero baseline for the gain and loss classification.
        if (weighing.getLastWeighting() != null) {
            mOldWeight = weighing.getLastWeighting();
        } else {
            mOldWeight = 0;
        }
        // Weight Picker config
        setupWeightPicker(weighing.getWeight(), MINIMUM_WEIGHT, MAXIMUM_WEIGHT);
        initButtonWeighingUpdateModify(weighing.getDateOfWeighing());

    }

    @Override
    public void onResume() {
        // Page-view analytics fire on every resume, not only on the first display.
        super.onResume();
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/evolucao_atualizacao_peso/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/evolucao_atualizacao_peso/");

        firebaseAnalyticsHelper.logSeeEvolutionUpdateWeightScreen(mOriginScreen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each call creates a new Picker, adds it to the picker container, and replaces the
     * weightPicker reference. The label shows the starting weight before any change.
     */
    public void setupWeightPicker(float currentWeight, float weightMin, float weightMax) {
        textWeightPickerWeight.setText(CommonsUtils.getWeightFormatter().format(currentWeight));

        // Create weight picker
        weightPicker = new Picker(getActivity(), weightMin, weightMax, currentWeight);
        // Fades the picker from transparent to opaque, with 500 as the duration argument.
        weightPicker.setAnimation(ViewUtils.fadeViewAnimation(0, 1, 500));
        weightPicker.setValueFormatter(CommonsUtils.getWeightFormatter());

        relativeEvolutionDetailsUpdateWeightPicker.addView(weightPicker);

        weightPicker.setOnValueChangedListener(new Picker.OnValueChangedListener() {
            @Override
            public void onValueChanged(float newValue) {
                // A NullPointerException while formatting or setting the label is logged, and the
                // label keeps its previous text.
                try {
                    String formatted = CommonsUtils.getWeightFormatter().format(newValue);
                    textWeightPickerWeight.setText(formatted);
                } catch (NullPointerException e) {
                    Logger.logException(e);
                }
            }
        });
    }

    public void showLoading() {
        ActivityUtils.showCircularProgressBar(getActivity());
    }

    public void hideLoading() {
        ActivityUtils.dismissCircularProgressBar(getActivity());
    }

    /**
     * INVISIBLE hides the form while keeping its layout space. showViews restores it.
     */
    public void hideViews() {
        relativeEvolutionDetailsUpdateWeightContainer.setVisibility(View.INVISIBLE);
    }

    public void showViews() {
        relativeEvolutionDetailsUpdateWeightContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    private void initButtonWeighingUpdateModify(final Date dateOfWeighing) {
        buttonWeighingUpdateModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with an old weight of 80.0, a selection of 78.5 logs "perdeu", 80.0
                // logs "manteve", and 81.0 logs "ganhou". The form stays hidden and the progress
                // bar stays up until something calls showViews and hideLoading.
                showLoading();
                hideViews();
                float weight = weightPicker.getValueSelected();
                String weightChange;
                if (weight < mOldWeight) {
                    weightChange = "perdeu";
                } else if (weight > mOldWeight) {
                    weightChange = "ganhou";
                } else {
                    weightChange = "manteve";
                }

                firebaseAnalyticsHelper.logEvolutionUpdateWeightClick(weightChange, "evolucao");
                appsFlyerHelper.logEvolutionUpdateWeightClick(weightChange, "evolucao");

                mCallback.onUpdateWeightButtonClicked(weight, dateOfWeighing, -1);

            }
        });
    }

}
