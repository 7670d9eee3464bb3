/*
 * Dialog that explains the week's points balance. newInstance stores a DiaryStatsPoints as a
 * payload bundle through DSLocalBroadcastManager, and onCreateDialog reads it back to fill two
 * format strings: the title with the savings points and the message with the maximum cumulative
 * points. Without arguments both strings are formatted with 0. The single button only closes the
 * dialog.
 */
package com.jaldevel.android.diary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jaldevel.android.R;
import com.jaldevel.android.data.DiaryStatsPoints;
import com.jaldevel.android.network.DSLocalBroadcastManager;

public class PointsInfoDialogFragment extends DialogFragment {

    public static final String TAG = "PointsInfoDialogFragment";

    private TextView textDiaryDailyStatsBalancePoints;
    private TextView textDiaryDailyStatsBalancePointsExplained;
    private View thisLayout;

    //
    // Instance overrides
    //
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Reads back the object newInstance stored with newPayloadBundle; the two calls must stay
        // paired.
        DiaryStatsPoints points =
                (DiaryStatsPoints) DSLocalBroadcastManager.getPayload(getArguments());

        String title;
        String explain;

        // Without arguments both strings are formatted with 0 instead of reading from the points
        // payload.
        if (getArguments() != null) {

            title = String.format(
                    getResources().getString(R.string.balance_of_the_week), points.getSavingsPoints());

            explain = String.format(
                    getResources().getString(R.string.balance_of_the_week_explained), points.getMaximumCumulative());

        } else {

            title = String.format(
                    getResources().getString(R.string.balance_of_the_week), 0);

            explain = String.format(
                    getResources().getString(R.string.balance_of_the_week_explained), 0);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(explain)
                .setNegativeButton(getString(R.string.dismiss_button_label), new DialogInterface.OnClickListener() {
                    // An AlertDialog button closes the dialog by itself, so the empty handler
                    // still dismisses it.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // on cancel
                    }
                })
                .create();

    }

    public static PointsInfoDialogFragment newInstance(DiaryStatsPoints points) {

        PointsInfoDialogFragment dialog = new PointsInfoDialogFragment();
        dialog.setArguments(DSLocalBroadcastManager.newPayloadBundle(points));
        return dialog;
    }
}
