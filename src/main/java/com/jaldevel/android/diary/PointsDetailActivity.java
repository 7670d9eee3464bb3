/*
 * Full-screen breakdown of a day's points: recommended, exercise, savings, total, consumed and
 * available. Callers build the launch intent with createIntent, which copies six integers from a
 * DiaryStatsPoints into extras. onCreate loads those six values from saved state if present,
 * otherwise from the extras, then writes each into its TextView, picking colours by sign. The same
 * six keys serve the intent extras, onSaveInstanceState and setInstanceState, so the values
 * survive recreation.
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

public class PointsDetailActivity extends BaseActivity {

    /**
     * Keys are shared by createIntent, onSaveInstanceState and setInstanceState; renaming one must
     * change every use of it.
     */
    public static String EXTRA_RECOMENDED = "EXTRA_RECOMENDED";
    public static String EXTRA_EXERCISE = "EXTRA_EXERCISE";
    public static String EXTRA_SAVINGS = "EXTRA_SAVINGS";
    public static String EXTRA_TOTAL = "EXTRA_TOTAL";
    public static String EXTRA_CONSUMED = "EXTRA_CONSUMED";
    public static String EXTRA_AVAIABLE = "EXTRA_AVAIABLE";
    /**
     * Copies of the six values, held so they can be written back into the saved-state bundle.
     */
    private int recommended;
    private int exercise;
    private int savings;
    private int total;
    private int consumed;
    private int available;

    TextView textPointsExplanationsDiary;
    TextView textPointsAvailableDiary;
    TextView textPointsExercisesDiary;
    TextView textPointsBalanceDiary;
    TextView textPointsUsedDiary;
    TextView textRemainingPointsDiary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Saved state wins over intent extras, so a recreated screen shows the values it last
        // saved.
        if (savedInstanceState != null) {
            setInstanceState(savedInstanceState);
        } else {
            Bundle extras = getIntent().getExtras();

            // With no extras the method returns before any view is looked up, so the screen shows
            // whatever the layout itself contains.
            if (extras == null) {
                return;
            } else {
                setInstanceState(extras);
            }
        }

        textPointsExplanationsDiary = (TextView) findViewById(R.id.text_pointsexplanations_diary);
        textPointsExplanationsDiary.setText(String.valueOf(recommended));

        textPointsExercisesDiary = (TextView) findViewById(R.id.text_pointsexercises_diary);

        // Zero exercise points show as plain "0" in black_soft; any other value gets a "+" prefix
        // in green_x, for example 5 is shown as "+5".
        if (exercise == 0) {
            textPointsExercisesDiary.setTextColor(getResources().getColor(R.color.black_soft));
            textPointsExercisesDiary.setText(String.valueOf(exercise));
        } else {
            textPointsExercisesDiary.setTextColor(getResources().getColor(R.color.green_x));
            textPointsExercisesDiary.setText("+" + exercise);
        }

        textPointsBalanceDiary = (TextView) findViewById(R.id.text_pointsbalance_diary);
        // Same rule as exercise: 0 is plain, any other value is prefixed with "+" and coloured
        // green_x.
        if (savings == 0) {
            textPointsBalanceDiary.setTextColor(getResources().getColor(R.color.black_soft));
            textPointsBalanceDiary.setText(String.valueOf(savings));
        } else {
            textPointsBalanceDiary.setTextColor(getResources().getColor(R.color.green_x));
            textPointsBalanceDiary.setText("+" + savings);
        }

        textPointsAvailableDiary = (TextView) findViewById(R.id.text_pointsavailable_diary);
        textPointsAvailableDiary.setText(String.valueOf(total));

        textPointsUsedDiary = (TextView) findViewById(R.id.text_pointsused_diary);
        textPointsUsedDiary.setText(String.valueOf(consumed));

        textRemainingPointsDiary = (TextView) findViewById(R.id.text_remainingpoints_diary);
        // Only a negative remainder turns red, for example -3 shows "-3" in red; 0 and above use
        // gray, with the same text either way.
        if (available < 0) {
            textRemainingPointsDiary.setTextColor(getResources().getColor(R.color.red));
            textRemainingPointsDiary.setText(String.valueOf(available));
        } else {
            textRemainingPointsDiary.setTextColor(getResources().getColor(R.color.gray));
            textRemainingPointsDiary.setText(String.valueOf(available));
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an incomplete bundle shows zeros rather than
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

    /**
     * Android calls this after onCreate, so it reloads the fields onCreate already read; the text
     * views are not refreshed here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setInstanceState(savedInstanceState);
    }

    /**
     * Written before the super call, under the same keys setInstanceState reads, so a
     * save-then-restore returns the same six values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_RECOMENDED, recommended);
        outState.putInt(EXTRA_EXERCISE, exercise);
        outState.putInt(EXTRA_SAVINGS, savings);
        outState.putInt(EXTRA_TOTAL, total);
        outState.putInt(EXTRA_CONSUMED, consumed);
        outState.putInt(EXTRA_AVAIABLE, available);
        super.onSaveInstanceState(outState);
    }


    /**
     * Points cannot be null here: each getter is called on it without a check.
     */
    public static Intent createIntent(Context context, DiaryStatsPoints points) {

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_RECOMENDED, points.getRecommendedPoints());
        bundle.putInt(EXTRA_EXERCISE, points.getExercisePoints());
        bundle.putInt(EXTRA_SAVINGS, points.getSavingsPoints());
        bundle.putInt(EXTRA_TOTAL, points.getTotalPoints());
        bundle.putInt(EXTRA_CONSUMED, points.getConsumedPoints());
        bundle.putInt(EXTRA_AVAIABLE, points.getAvailablePoints());

        Intent intent = new Intent(context, PointsDetailActivity.class);
        intent.putExtras(bundle);
        return intent;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
