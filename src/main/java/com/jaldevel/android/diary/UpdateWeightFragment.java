/*
 * Shows a card asking the user to update their weight, with two buttons that both record the
 * current time through the storage manager as when the weighing prompt was seen. The update button
 * then tells the host activity to start weighing, while the remember-later button tells it the
 * prompt was deferred and removes this fragment. The host activity must implement MainListeners,
 * and the views found in onCreateView must exist before onViewCreated attaches the click
 * listeners.
 */
package com.jaldevel.android.diary;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.util.FragmentUtils;

import java.util.Calendar;

public class UpdateWeightFragment extends Fragment {

    public static final String UPDATE_WEIGHT_FRAGMENT_TAG = "update_weight_fragment_tag";

    private MainListeners mActivityListeners;

    //Views
    TextView textDiaryUpdateWeightAlertTitle;
    TextView textDiaryUpdateWeightAlertText;
    Button buttonDiaryUpdateWeightAlertRememberLater;
    Button buttonDiaryUpdateWeightAlertUpdate;

    public static UpdateWeightFragment newInstance() {
        return new UpdateWeightFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement MainListeners fails attachment with a ClassCastException
        // whose message is the activity's description.
        try {
            mActivityListeners = (MainListeners) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_update_weight, container, false);
        // Fills the view fields before returning, which onViewCreated relies on when wiring the
        // buttons.
        assignViews(rootView);
        return rootView;
    }

    private void assignViews(View rootView) {
        textDiaryUpdateWeightAlertTitle = (TextView) rootView.findViewById(R.id.text_diary_update_weight_alert_title);
        textDiaryUpdateWeightAlertText = (TextView) rootView.findViewById(R.id.text_diary_update_weight_alert_text);
        buttonDiaryUpdateWeightAlertRememberLater = (Button) rootView.findViewById(R.id.button_diary_update_weight_alert_remember_later);
        buttonDiaryUpdateWeightAlertUpdate = (Button) rootView.findViewById(R.id.button_diary_update_weight_alert_update);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonDiaryUpdateWeightAlertUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is stored before the host is notified, so the prompt counts as seen
                // even when no listener is attached.
                DSApplication.getStorageManager().putWeighingSeenIn(Calendar.getInstance().getTime());
                if (mActivityListeners != null) mActivityListeners.onWeighingCardWeightNowClick();
            }
        });

        buttonDiaryUpdateWeightAlertRememberLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSApplication.getStorageManager().putWeighingSeenIn(Calendar.getInstance().getTime());
                if (mActivityListeners != null) mActivityListeners.onWeighingCardWeightLaterButtonClicked();
                // Only this button removes the card here; the update button does not remove it.
                FragmentUtils.removeFragment(getFragmentManager(), UpdateWeightFragment.this, false);
            }
        });
    }
}
