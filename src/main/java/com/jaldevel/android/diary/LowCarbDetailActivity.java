/*
 * Shows a low-carb points summary. createIntent packs six point values from a DiaryStatsPoints
 * into the launching intent, and onCreate reads them from saved state when there is one, otherwise
 * from the intent extras. The values live in six int fields that setInstanceState fills and
 * onSaveInstanceState writes back under the same keys, so a recreated screen gets the same
 * numbers. The recommended, consumed and available values fill the three text views, and available
 * is drawn red when negative and gray otherwise.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.data.DiaryStatsPoints;

public class LowCarbDetailActivity extends BaseActivity {

    /**
     * The same keys name both the intent extras and the saved-state entries, so createIntent,
     * setInstanceState and onSaveInstanceState must keep using this exact set.
     */
    public static String EXTRA_RECOMENDED = "EXTRA_RECOMENDED";
    public static String EXTRA_EXERCISE = "EXTRA_EXERCISE";
    public static String EXTRA_SAVINGS = "EXTRA_SAVINGS";
    public static String EXTRA_TOTAL = "EXTRA_TOTAL";
    public static String EXTRA_CONSUMED = "EXTRA_CONSUMED";
    public static String EXTRA_AVAIABLE = "EXTRA_AVAIABLE";

    private int recommended;
    private int exercise;
    private int savings;
    private int total;
    private int consumed;
    private int available;

    TextView textPointsAvailableDiary;
    TextView textPointsUsedDiary;
    TextView textRemainingPointsDiary;

    /**
     * Reads each of the six getters once, so the caller must pass a non-null DiaryStatsPoints.
     */
    public static Intent createIntent(final Context context, final DiaryStatsPoints  diaryStatsPoints) {
        final Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_RECOMENDED, diaryStatsPoints.getRecommendedPoints());
        bundle.putInt(EXTRA_EXERCISE, diaryStatsPoints.getExercisePoints());
        bundle.putInt(EXTRA_SAVINGS, diaryStatsPoints.getSavingsPoints());
        bundle.putInt(EXTRA_TOTAL, diaryStatsPoints.getTotalPoints());
        bundle.putInt(EXTRA_CONSUMED, diaryStatsPoints.getConsumedPoints());
        bundle.putInt(EXTRA_AVAIABLE, diaryStatsPoints.getAvailablePoints());

        final Intent intent = new Intent(context, LowCarbDetailActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_carb_detail);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar was just called; the up
        // arrow it shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Saved state wins over the intent, so after recreation the saved values are shown, not
        // the original extras.
        if(savedInstanceState != null){
            setInstanceState(savedInstanceState);
        }else{
            final Bundle extras = getIntent().getExtras();
            // With no extras the method returns before the text views are looked up, so they keep
            // whatever the layout sets.
            if (extras == null) {
                return;
            }
            setInstanceState(extras);
        }

        textPointsAvailableDiary = findViewById(R.id.text_pointsavailable_diary);
        textPointsAvailableDiary.setText(String.valueOf(recommended));

        textPointsUsedDiary = findViewById(R.id.text_pointsused_diary);
        textPointsUsedDiary.setText(String.valueOf(consumed));

        textRemainingPointsDiary = findViewById(R.id.text_remainingpoints_diary);
        // For example, available -3 shows "-3" in red, while 0 or 12 show in gray; the sign stays
        // in the text either way.
        if (available < 0) {
            textRemainingPointsDiary.setTextColor(getResources().getColor(R.color.red));
            textRemainingPointsDiary.setText(String.valueOf(available));
        } else {
            textRemainingPointsDiary.setTextColor(getResources().getColor(R.color.gray));
            textRemainingPointsDiary.setText(String.valueOf(available));
        }

    }

    /**
     * Bundle.getInt yields 0 for a missing key, so a bundle lacking an entry shows 0 rather than
     * failing.
     */
    private void setInstanceState(Bundle savedInstanceState) {
        recommended = savedInstanceState.getInt(EXTRA_RECOMENDED);
        exercise = savedInstanceState.getInt(EXTRA_EXERCISE);
        savings = savedInstanceState.getInt(EXTRA_SAVINGS);
        total = savedInstanceState.getInt(EXTRA_TOTAL);
        consumed = savedInstanceState.getInt(EXTRA_CONSUMED);
        available = savedInstanceState.getInt(EXTRA_AVAIABLE);

    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The framework calls this after onStart and only when there is saved state; it reloads
        // the six fields from that bundle.
        super.onRestoreInstanceState(savedInstanceState);
        setInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Writes all six values, including the three not displayed, so each survives a
        // configuration or process restart.
        outState.putInt(EXTRA_RECOMENDED, recommended);
        outState.putInt(EXTRA_EXERCISE, exercise);
        outState.putInt(EXTRA_SAVINGS, savings);
        outState.putInt(EXTRA_TOTAL, total);
        outState.putInt(EXTRA_CONSUMED, consumed);
        outState.putInt(EXTRA_AVAIABLE, available);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
