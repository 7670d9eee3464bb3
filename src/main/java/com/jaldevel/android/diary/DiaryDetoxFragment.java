/*
 * Diary screen variant that replaces the standard stats header with a detox gauge and a fibers
 * bar. assignViews hides the header, shows both widgets and looks up their child views, so it must
 * run before loadBarPoints uses them. When bar points load, the phrase texts are set at once.
 * After an 800 ms delay, the gauge pointer rotates to the detox percentage and the fibers cursor
 * slides along the bar, both driven by the diaryStatsPoints field of the base class.
 */
package com.jaldevel.android.diary;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.data.DiaryStatsPoints;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.diary.base.BaseDiaryFragment;
import com.jaldevel.android.network.DSLocalBroadcastManager;

public class DiaryDetoxFragment extends BaseDiaryFragment {

    public static final String TAG = "diary_detox_fragment";

    private ImageView pointerDetox;
    private TextView gaugeText;
    private TextView fibersText;
    private TextView fibersCursorLabel;
    private View fibersCursor;


    /**
     * Packs the expandable flag, plan, remote config, user and item diary payload through the base
     * getBundle.
     */
    public static DiaryDetoxFragment newInstance(ItemDiary itemDiary, boolean isExpandableContainerVisible,
                                                 Plan plan, RemoteConfig remoteConfig, User user) {

        Bundle args = getBundle(isExpandableContainerVisible, plan, remoteConfig, user,
                DSLocalBroadcastManager.newPayloadBundle(itemDiary));
        DiaryDetoxFragment diaryFragment = new DiaryDetoxFragment();
        diaryFragment.setArguments(args);
        return diaryFragment;
    }

    /**
     * Same as the other factory, but also stores the subscription result code under
     * EXTRA_SUBSCRIPTION_SUCCESS.
     */
    public static DiaryDetoxFragment newInstance(ItemDiary itemDiary, boolean isExpandableContainerVisible,
                                                 Plan plan, RemoteConfig remoteConfig, User user, int subscriptionSuccess) {

        Bundle args = getBundle(isExpandableContainerVisible, plan, remoteConfig, user,
                DSLocalBroadcastManager.newPayloadBundle(itemDiary));

        args.putInt("EXTRA_SUBSCRIPTION_SUCCESS", subscriptionSuccess);

        DiaryDetoxFragment diaryFragment = new DiaryDetoxFragment();
        diaryFragment.setArguments(args);
        return diaryFragment;
    }

    @Override
    protected void assignViews() {
        // The base call runs first because the lookups below search thisLayout.
        super.assignViews();

        View gaugeLayoutDetox = thisLayout.findViewById(R.id.gaugeLayoutDetox);
        View fibersBarLayoutDetox = thisLayout.findViewById(R.id.fibersBarLayoutDetox);
        View statsLayoutDetox = thisLayout.findViewById(R.id.header_diary_daily_stats);

        statsLayoutDetox.setVisibility(View.GONE);
        gaugeLayoutDetox.setVisibility(View.VISIBLE);
        fibersBarLayoutDetox.setVisibility(View.VISIBLE);

        fibersCursor = fibersBarLayoutDetox.findViewById(R.id.cursorFibers);
        fibersCursorLabel = fibersBarLayoutDetox.findViewById(R.id.cursorFibersLabel);
        fibersText = fibersBarLayoutDetox.findViewById(R.id.textFibersBar);
        pointerDetox = gaugeLayoutDetox.findViewById(R.id.pointerDetox);
        gaugeText = gaugeLayoutDetox.findViewById(R.id.textDetoxGauge);
    }

    @Override
    protected void loadBarPoints(final DiaryStatsPoints diaryStatsPoints) {
        // Texts are set immediately, while the gauge and bar only move once the delayed animation
        // fires.
        super.loadBarPoints(diaryStatsPoints);
        initAnimation();

        setDetoxTexts();
    }

    private void setDetoxTexts() {
        fibersText.setText(diaryStatsPoints.getFraseFibra());
        gaugeText.setText(diaryStatsPoints.getFraseDetox());
    }

    private void initAnimation() {
        // The runnable fires 800 ms later on the looper of the thread that created the Handler.
        // That is why it rechecks diaryStatsPoints before reading it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (diaryStatsPoints != null) {
                    setDetoxGaugePercentage((int) diaryStatsPoints.getPercentualDetox());
                    // The cursor position on the fibers bar comes from the consumed points value.
                    setFibersOnFibersBar(diaryStatsPoints.getConsumedPoints());
                }
            }
        }, 800);
    }

    private void setFibersOnFibersBar(int fibers) {
        if (getActivity() != null) {
            // The cursor position is clamped to 0..70, the label counts up to the real value
            int cursorFibers = fibers > 70 ? 70 : fibers < 0 ? 0 : fibers;
            float framePadding = getActivity().getResources().getDimension(R.dimen.marginFiberBar);
            float fibersCursorDimensionsWidth = fibersCursor.getWidth();
            // Scales the clamped value across the usable width. For example, a layout 1000 px
            // wide, a cursor 40 px wide, padding 27 and 35 fibers give (1000 - 40 - 10) * 35 / 70
            // = 475 px.
            float translate = (float) (((thisLayout.getWidth() - fibersCursorDimensionsWidth - framePadding / 2.7) * cursorFibers) / 70.0);
            // Type 0 is Animation.ABSOLUTE, so the cursor moves from x 0 to x translate in pixels
            // and does not move vertically.
            TranslateAnimation animationUP = new TranslateAnimation(0, 0, 0, translate, 0, 0, 0, 0);
            // The label counts from 0 to the unclamped value over the same 1000 ms as the cursor
            // slide. A value of 90 therefore shows 90 while the cursor stops at the end of the
            // bar.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, fibers);
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    fibersCursorLabel.setText(valueAnimator.getAnimatedValue().toString());
                }
            });
            valueAnimator.start();
            animationUP.setDuration(1000);
            animationUP.setInterpolator(new AccelerateDecelerateInterpolator());
            // Fill-after keeps the cursor at its end position once the animation finishes, instead
            // of snapping back.
            animationUP.setFillEnabled(true);
            animationUP.setFillAfter(true);
            fibersCursor.startAnimation(animationUP);
        }
    }

    private void setDetoxGaugePercentage(int percent) {
        // Resetting to 0 makes every run animate from the upright position rather than from the
        // previous angle.
        pointerDetox.setRotation(0);
        if (percent > 100) percent = 100;
        else if (percent < 0) percent = 0;
        // Maps 0..100 onto -90..90 degrees. For example, 0 gives -90, 50 gives 0 and 75 gives 135
        // - 90 = 45.
        int rotacao = (int) ((percent * 1.80) - 90);
        pointerDetox.animate()
                .rotation(rotacao)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(1000)
                .start();
    }



}
