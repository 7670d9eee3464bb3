package com.jaldevel.android.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.R;

/**
 * Card offering the free trial (or, when the trial is not enabled, the subscription) to free
 * users. It is a child of the diary and suggestions screens: the "yes" button calls
 * onPositiveClick and the "no" button onNegativeClick on the parent fragment, which decides what
 * happens next (the parent removes the card on "no").
 */
public class FreeTrialCardFragment extends Fragment {

    private static final String ARG_TAG = "ARG_TAG";
    private static final String ARG_TRIAL_ENABLED = "ARG_TRIAL_ENABLED";

    private InteractionListener interactionListener;
    private boolean isTrialEnabled;

    /**
     * @param tag the TAG of the host screen, kept in the arguments.
     */
    public static FreeTrialCardFragment newInstance(String tag, boolean isTrialEnabled) {
        FreeTrialCardFragment fragment = new FreeTrialCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putBoolean(ARG_TRIAL_ENABLED, isTrialEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isTrialEnabled = args.getBoolean(ARG_TRIAL_ENABLED, false);
        }
        // The listener is taken only from a parent fragment that implements InteractionListener.
        attachInteractionListener();
    }

    private void attachInteractionListener() {
        Fragment parent = getParentFragment();
        if (parent instanceof InteractionListener) {
            interactionListener = (InteractionListener) parent;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_free_trial_card, container, false);
        setupCard(rootView);
        return rootView;
    }

    private void setupCard(View rootView) {
        TextView text = rootView.findViewById(R.id.free_trial_card_text);
        Button positiveButton = rootView.findViewById(R.id.free_trial_card_positive_button);
        Button negativeButton = rootView.findViewById(R.id.free_trial_card_negative_button);

        // Without the trial the card offers the subscription instead.
        if (isTrialEnabled) {
            text.setText(R.string.free_trial_card_text_trial);
            positiveButton.setText(R.string.free_trial_card_positive_trial);
        } else {
            text.setText(R.string.free_trial_card_text_subscribe);
            positiveButton.setText(R.string.free_trial_card_positive_subscribe);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null) {
                    interactionListener.onPositiveClick(FreeTrialCardFragment.this);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null) {
                    interactionListener.onNegativeClick(FreeTrialCardFragment.this);
                }
            }
        });
    }

    public interface InteractionListener {
        void onPositiveClick(Fragment fragment);
        void onNegativeClick(Fragment fragment);
    }
}
