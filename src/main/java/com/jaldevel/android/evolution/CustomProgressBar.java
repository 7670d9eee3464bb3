package com.jaldevel.android.evolution;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (0 to 100) that reports every progress change, and the end of an
 * animation run on it, to a StarProgressChanged listener. StarProgressBar lights or dims its
 * stars from these calls.
 */
public class CustomProgressBar extends ProgressBar {

    private StarProgressChanged onProgressChangedListener;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Without a style in the layout the bar is a horizontal one.
     */
    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressChangedListener(StarProgressChanged onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * Sets the progress and then tells the listener, if any, the new value.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }

    /**
     * Called by the framework when the animation started on this view (a ProgressBarAnimation)
     * ends; the listener gets the progress reached.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onAnimationFinished(getProgress());
        }
    }

    public interface StarProgressChanged {
        void onProgressChanged(int newPercent);

        void onAnimationFinished(int newPercent);
    }
}
