/*
 * Shows one weighing's weight and a message about its change, acting as the passive view of an
 * EvolutionDetailInformationsPresenterImpl. onCreateView inflates the layout and builds a fresh
 * presenter, and onViewCreated attaches this view. The presenter calls initialize back at once;
 * initialize passes it the weighing from the arguments and asks for the message, which leads to
 * the show* callbacks. Face and update-view requests are forwarded to the host, which must be an
 * EvolutionDetailActivity. onDestroyView detaches the view so later presenter calls do nothing.
 */
package com.jaldevel.android.evolution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.R;
import com.jaldevel.android.data.Weighing;

public class EvolutionDetailInformationsFragment extends Fragment implements EvolutionDetailInformationsView {

    public static final String TAG = "EvolutionDetailsInformationsFragment";

    /**
     * Arguments key for the Weighing parcelable, set by newInstance and read in initialize.
     */
    private static final String WHEIGHING_OBJECT = "WHEIGHING_OBJECT";
    private static final int POSITIVE_COLOR = R.color.green;
    private static final int NEUTRAL_COLOR = R.color.yellow;
    private static final int NEGATIVE_COLOR = R.color.red;

    public EvolutionDetailInformationsPresenter presenter;
    public TextView textWeighingInformationsWeight;
    public TextView textWeighingInformationsWeightLabel;
    public TextView textWeighingInformations;
    public Button buttonWeighingInformationsWeightModify;

    public static EvolutionDetailInformationsFragment newInstance(Weighing weighing) {
        Bundle args = new Bundle();
        args.putParcelable(WHEIGHING_OBJECT, weighing);

        EvolutionDetailInformationsFragment fragment = new EvolutionDetailInformationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evolution_details_informations, container, false);
        assignViews(view);

        // A new presenter is made for each view creation and must exist before onViewCreated calls
        // takeView.
        presenter = new EvolutionDetailInformationsPresenterImpl();

        return view;
    }

    private void assignViews(View view){
        textWeighingInformationsWeight = (TextView) view.findViewById(R.id.text_weighing_informations_weight);
        textWeighingInformationsWeightLabel = (TextView) view.findViewById(R.id.text_weighing_informations_weight_label);
        textWeighingInformations = (TextView) view.findViewById(R.id.text_weighing_informations);
        buttonWeighingInformationsWeightModify = (Button) view.findViewById(R.id.button_weighing_informations_weight_modify);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // takeView calls initialize synchronously, so the views from assignViews are already in
        // place when the show methods run.
        presenter.takeView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Swaps the presenter's view for a no-op one, so a click or message arriving after the
        // views are gone touches nothing.
        presenter.dropView();
    }

    /************************ View ************************/

    @Override
    public void initialize() {
        // The weighing always comes from the arguments, not from saved state. If its difference is
        // null, setWeightMessage shows nothing and the layout text stays as it is.
        Weighing weighing = getArguments().getParcelable(WHEIGHING_OBJECT);
        presenter.setWeighing(weighing);
        presenter.setWeightMessage();

        initButtonWeighingInformationsWeightModify();
    }

    @Override
    public void showPositiveWeight(String weightFormmated) {
        textWeighingInformationsWeight.setTextColor(getResources().getColor(POSITIVE_COLOR));
        textWeighingInformationsWeightLabel.setTextColor(getResources().getColor(POSITIVE_COLOR));
        textWeighingInformationsWeight.setText(weightFormmated);
    }

    @Override
    public void showNeutralWeight(String weightFormmated) {
        textWeighingInformationsWeight.setTextColor(getResources().getColor(NEUTRAL_COLOR));
        textWeighingInformationsWeightLabel.setTextColor(getResources().getColor(NEUTRAL_COLOR));
        textWeighingInformationsWeight.setText(weightFormmated);
    }

    @Override
    public void showNegativeWeight(String weightFormmated) {
        textWeighingInformationsWeight.setTextColor(getResources().getColor(NEGATIVE_COLOR));
        textWeighingInformationsWeightLabel.setTextColor(getResources().getColor(NEGATIVE_COLOR));
        textWeighingInformationsWeight.setText(weightFormmated);
    }

    @Override
    public void showPositiveFace() {
        ((EvolutionDetailActivity) getActivity()).loadPositiveFace(true);
    }

    @Override
    public void showNeutralFace() {
        ((EvolutionDetailActivity) getActivity()).loadNeutralFace(true);
    }

    @Override
    public void showNegativeFace() {
        ((EvolutionDetailActivity) getActivity()).loadNegativeFace(true);
    }

    @Override
    public void showWeightFace() {
        ((EvolutionDetailActivity) getActivity()).loadWeightFace(false);
    }

    @Override
    public void showWeightMessage(String message) {
        textWeighingInformations.setText(message);
    }

    @Override
    public void showEvolutionWeightUpdateView(Weighing weighing) {
        ((EvolutionDetailActivity) getActivity()).showWeighingUpdateView(weighing);
    }

    /************************ Action ************************/

    private void initButtonWeighingInformationsWeightModify() {
        // The presenter first asks for the weight face and the update view, and only then is the
        // host told to cancel its transition.
        buttonWeighingInformationsWeightModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onModifyWeightClicked();
                ((EvolutionDetailActivity) getActivity()).setIsToCancelTransition(true);
            }
        });
    }

}
