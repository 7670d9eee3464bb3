/*
 * Shows the payment sync failure card and passes taps on its sync button to the parent fragment.
 * The parent is looked up once in onCreate and kept only if it implements InteractionListener.
 * Otherwise, including when the fragment sits directly in an activity, the button does nothing.
 */
package com.jaldevel.android.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.R;

/**
 * Card shown when the payment sync fails, with a button to retry the sync.
 */
public class SubscriptionFailFragment extends Fragment {

    /**
     * The class's full name, usable as a unique fragment tag.
     */
    public static final String TAG = "com.jaldevel.android.subscription.SubscriptionFailFragment";

    private InteractionListener interactionListener;
    private Button syncButton;

    public static SubscriptionFailFragment newInstance() {
        SubscriptionFailFragment fragment = new SubscriptionFailFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachInteractionListener();
    }

    private void attachInteractionListener() {
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof InteractionListener) {
            this.interactionListener = (InteractionListener) parent;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_payment_sync_fail, container, false);
        setupSyncFailButton(rootView);
        return rootView;
    }

    private void setupSyncFailButton(View rootView) {
        syncButton = rootView.findViewById(R.id.btn_sync);
        // The listener is checked at click time, so when no parent listener was found the tap is
        // simply ignored.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null) {
                    interactionListener.onSyncClick();
                }
            }
        });
    }

    /**
     * Implemented by the parent fragment to respond when the retry button is tapped.
     */
    public interface InteractionListener {
        void onSyncClick();
    }
}
