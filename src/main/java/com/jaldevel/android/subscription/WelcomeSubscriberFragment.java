/*
 * Shows a clickable welcome card for subscribers and reports clicks to the parent fragment when
 * that parent implements InteractionListener. The listener is looked up once in onCreate, so a
 * card hosted anywhere else ignores clicks. hideWelcomeSubscriberCard hides the card and does
 * nothing before the view exists.
 */
package com.jaldevel.android.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.R;

public class WelcomeSubscriberFragment extends Fragment {

    public static final String TAG = WelcomeSubscriberFragment.class.getName();

    private InteractionListener interactionListener;
    private View card;

    public static WelcomeSubscriberFragment newInstance() {
        return new WelcomeSubscriberFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachInteractionListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View cardView = inflater.inflate(R.layout.card_welcome_subscriber, container, false);
        setupCard(cardView);
        return cardView;
    }

    private void setupCard(View view) {
        card = view.findViewById(R.id.card_view_welcome_subscriber);

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener stays null when the parent does not implement the interface, so
                // clicks are then dropped.
                if (interactionListener != null) {
                    interactionListener.onCardClick();
                }
            }
        });
    }

    private void attachInteractionListener() {
        Fragment parentFragment = getParentFragment();
        // A fragment attached directly to an activity has no parent fragment. instanceof is false
        // for null, so both cases leave the listener unset.
        if (parentFragment == null || !(parentFragment instanceof InteractionListener)) {
            return;
        }

        interactionListener = (InteractionListener) parentFragment;

    }

    public void hideWelcomeSubscriberCard() {
        // card is assigned only in onCreateView, so calls made before the view is created return
        // here.
        if (card == null) {
            return;
        }

        card.setVisibility(View.GONE);
    }

    public interface InteractionListener {
        void onCardClick();
        void onCardWelcomeSubscriberResume(View card);
    }
}
