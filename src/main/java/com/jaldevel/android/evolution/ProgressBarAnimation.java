package com.jaldevel.android.evolution;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a CustomProgressBar's progress from one value to another. getValue is the value the
 * last frame reached, so a new run can continue from where the previous one stopped.
 */
public class ProgressBarAnimation extends Animation {

    private final CustomProgressBar progressBar;
    private float from;
    private float to;
    private float value;

    public ProgressBarAnimation(CustomProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
        this.value = from;
    }

    /**
     * Each frame moves the progress linearly (before the interpolator) from from to to.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        value = from + (to - from) * interpolatedTime;
        progressBar.setProgress(Math.round(value));
    }

    public void setFrom(float from) {
        this.from = from;
    }

    public void setTo(float to) {
        this.to = to;
    }

    public float getTo() {
        return to;
    }

    public float getValue() {
        return value;
    }
}
