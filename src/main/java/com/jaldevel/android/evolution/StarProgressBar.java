/*
 * Composite view showing a progress bar with five stars that light up as progress reaches 20, 40,
 * 60, 80 and 95 and go dark again when it falls below them. Construction inflates the layout,
 * looks up the stars and the bar, and creates one reusable animation. startProgressAnimated
 * animates from the last value to the new one, attaching the lighting listener when rising and the
 * dimming listener otherwise. The five isStar flags record which stars are lit, so each star
 * animates only when its state changes.
 */
package com.jaldevel.android.evolution;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevel.android.R;

public class StarProgressBar extends LinearLayout {

    private View thisLayout;
    private CustomProgressBar progressbarStarProgressbarBar;
    /**
     * One animation object reused across calls, so each animated change continues from the
     * previous one.
     */
    private ProgressBarAnimation anim;

    /**
     * Duration in milliseconds of each animated change.
     */
    private static final int progressBarDuration = 1000;
    private Context context;
    /**
     * Lit state of each star, shared by both listeners so a star is switched only when it crosses
     * its threshold.
     */
    private boolean isStar1Started = false;
    private boolean isStar2Started = false;
    private boolean isStar3Started = false;
    private boolean isStar4Started = false;
    private boolean isStar5Started = false;

    private ImageView imageStarProgressbarStarDeactivated1,
            imageStarProgressbarStarDeactivated2,
            imageStarProgressbarStarDeactivated3,
            imageStarProgressbarStarDeactivated4,
            imageStarProgressbarStarDeactivated5;


    public StarProgressBar(Context context) {
        super(context);
        init(context);
    }


    public StarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public StarProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Each call inflates and attaches the layout again; the constructors already call it once.
     */
    public void init(Context context) {
        this.context = context;
        setupViews();
    }


    /**
     * Must run after inflation in setupViews, since it searches the inflated layout.
     */
    private void assignViews() {

        imageStarProgressbarStarDeactivated1 = (ImageView) thisLayout.findViewById(R.id.image_star_progressbar_star_1_deactivated);
        imageStarProgressbarStarDeactivated2 = (ImageView) thisLayout.findViewById(R.id.image_star_progressbar_star_2_deactivated);
        imageStarProgressbarStarDeactivated3 = (ImageView) thisLayout.findViewById(R.id.image_star_progressbar_star_3_deactivated);
        imageStarProgressbarStarDeactivated4 = (ImageView) thisLayout.findViewById(R.id.image_star_progressbar_star_4_deactivated);
        imageStarProgressbarStarDeactivated5 = (ImageView) thisLayout.findViewById(R.id.image_star_progressbar_star_5_deactivated);
        progressbarStarProgressbarBar = (CustomProgressBar) thisLayout.findViewById(R.id.progressbar_star_progressbar_bar);

    }

    private void setupViews() {

        thisLayout = inflate(getContext(), R.layout.view_star_progressbar, this);
        assignViews();
        // Created after assignViews because it needs the bar; its 0 to 100 range is replaced on
        // every animated start.
        anim = new ProgressBarAnimation(progressbarStarProgressbarBar, 0, 100);

    }


    /**
     * Rounds the percent, e.g. 42.6 becomes 43, and attaches the lighting listener first, so the
     * listener in effect here is the one that lights stars.
     */
    public void startProgress(float percent) {
        progressbarStarProgressbarBar.setOnProgressChangedListener(progressbarStarProgressbarBarPercentChanged);
        progressbarStarProgressbarBar.setProgress(Math.round(percent));
    }


    public void startProgressAnimated(float percent) {
        // Starts from the animation's current value; for example, going from 60 to 30 dims stars 3
        // and 2 and leaves star 1 lit.
        anim.setFrom(anim.getValue());
        anim.setTo(percent);
        anim.setDuration(progressBarDuration);

        // Only a rise attaches the lighting listener; a fall or an unchanged value attaches the
        // dimming one, so one animation either lights stars or dims them, never both.
        if (anim.getTo() > anim.getValue()) {
            progressbarStarProgressbarBar.setOnProgressChangedListener(progressbarStarProgressbarBarPercentChanged);
        } else {
            progressbarStarProgressbarBar.setOnProgressChangedListener(progressbarStarDeactivateProgressbarBarPercentChanged);

        }
        progressbarStarProgressbarBar.startAnimation(anim);

    }

    /**
     * The tag argument is ignored; this behaves exactly like the single-argument version.
     */
    public void startProgressAnimated(float percent, String tag) {
        startProgressAnimated(percent);
    }

    private CustomProgressBar.StarProgressChanged progressbarStarProgressbarBarPercentChanged = new CustomProgressBar.StarProgressChanged() {

        @Override
        public void onProgressChanged(int newPercentDouble) {

            // Each check is independent, so a jump from 10 to 70 lights stars 1, 2 and 3 in one
            // callback.
            if (newPercentDouble >= 20 && !isStar1Started) {
                startStarAnimation(imageStarProgressbarStarDeactivated1);
                isStar1Started = true;
            }
            if (newPercentDouble >= 40 && !isStar2Started) {
                startStarAnimation(imageStarProgressbarStarDeactivated2);
                isStar2Started = true;

            }
            if (newPercentDouble >= 60 && !isStar3Started) {
                startStarAnimation(imageStarProgressbarStarDeactivated3);
                isStar3Started = true;

            }
            if (newPercentDouble >= 80 && !isStar4Started) {
                startStarAnimation(imageStarProgressbarStarDeactivated4);
                isStar4Started = true;

            }

            if (newPercentDouble >= 95 && !isStar5Started) {
                startStarAnimation(imageStarProgressbarStarDeactivated5);
                isStar5Started = true;
            }

        }

        @Override
        public void onAnimationFinished(int newPercent) {
        }
    };

    private CustomProgressBar.StarProgressChanged progressbarStarDeactivateProgressbarBarPercentChanged = new CustomProgressBar.StarProgressChanged() {

        @Override
        public void onProgressChanged(int newPercentDouble) {

            // Uses < at the same thresholds, so falling to exactly 80 keeps star 4 lit, as rising
            // to 80 does.
            if (newPercentDouble < 95 && isStar5Started) {
                startStarDeactivatedAnimation(imageStarProgressbarStarDeactivated5);
                isStar5Started = false;

            }
            if (newPercentDouble < 80 && isStar4Started) {
                startStarDeactivatedAnimation(imageStarProgressbarStarDeactivated4);
                isStar4Started = false;

            }
            if (newPercentDouble < 60 && isStar3Started) {
                startStarDeactivatedAnimation(imageStarProgressbarStarDeactivated3);
                isStar3Started = false;

            }
            if (newPercentDouble < 40 && isStar2Started) {
                startStarDeactivatedAnimation(imageStarProgressbarStarDeactivated2);
                isStar2Started = false;
            }
            // Star 1 goes dark only below 20, mirroring the >= 20 check that lit it.
            if (newPercentDouble < 20 && isStar1Started) {
                startStarDeactivatedAnimation(imageStarProgressbarStarDeactivated1);
                isStar1Started = false;
            }

        }

        @Override
        public void onAnimationFinished(int newPercent) {
        }
    };

    /**
     * Loads a fresh Animation on each call, so stars animating at the same time do not share one
     * instance.
     */
    private Animation getStarAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.star_animation);
    }


    private Animation getStarDeactivatedAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.star_deactivated_animation);
    }

    private Drawable getActivatedStarDrawable() {
        return context.getResources().getDrawable(R.drawable.evolucao_estrela_on);
    }

    private Drawable getDeactivatedStarDrawable() {
        return context.getResources().getDrawable(R.drawable.hevolucao_estrela_off);
    }

    /**
     * The animation starts and the image switches to the lit star in the same step.
     */
    private void startStarAnimation(ImageView starImageView) {
        starImageView.startAnimation(getStarAnimation());
        starImageView.setImageDrawable(getActivatedStarDrawable());
    }

    /**
     * Mirror of startStarAnimation, switching the image back to the unlit star.
     */
    private void startStarDeactivatedAnimation(ImageView starImageView) {
        starImageView.startAnimation(getStarDeactivatedAnimation());
        starImageView.setImageDrawable(getDeactivatedStarDrawable());
    }
}
