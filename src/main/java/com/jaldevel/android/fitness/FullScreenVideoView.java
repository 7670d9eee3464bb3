/*
 * Video view that sizes itself to a 16:9 box based on the screen size, not on the video or its
 * layout specs. It must be placed in an Activity, because onMeasure casts its context to one.
 */
package com.jaldevel.android.fitness;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.VideoView;

import timber.log.Timber;

public class FullScreenVideoView extends VideoView {

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent result is overwritten by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Activity activityContext = (Activity) getContext();
        Display display = activityContext.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getSize(realSize);
        int screenWidth = realSize.x;
        int screenHeight = realSize.y;

        double defaultHeight = 720.0;
        double defaultWidth = 1280.0;

        double standardAspectRatio = 0.5625; // 9 / 16

        // Distance of each screen side from 1280x720; the sign is dropped on the next two lines.
        int diffHeight = (int) (screenHeight - defaultHeight);
        int diffWidth = (int) (screenWidth - defaultWidth);

        diffHeight = diffHeight < 0 ? diffHeight * -1 : diffHeight;
        diffWidth = diffWidth < 0 ? diffWidth * -1 : diffWidth;

        // Keep the screen side that is closer to 1280x720 and derive the other one from the 16:9 ratio.
        double newDefaultWidth = diffHeight < diffWidth ? (1 / standardAspectRatio) * (double) screenHeight : (double) screenWidth;
        // Landscape 1920x1080: the differences are 360 and 640, so it keeps height 1080 and sets
        // width 1080 / 0.5625 = 1920. Portrait 1080x1920: the differences are 1200 and 200, so it
        // keeps width 1080 and sets height 607.5, which becomes 607.
        double newDefaultHeight = diffHeight < diffWidth ? (double) screenHeight : standardAspectRatio * (double) screenWidth;

        Timber.d("Largura " + screenWidth);
        Timber.d("Altura " + screenHeight);
        Timber.d("*****************************************************************************");
        Timber.d("NEW Largura " + newDefaultWidth);
        Timber.d("NEW Altura " + newDefaultHeight);
        Timber.d("*****************************************************************************");
        Timber.d(" ");

        // The casts truncate toward zero instead of rounding.
        setMeasuredDimension((int)newDefaultWidth, (int)(newDefaultHeight));
    }
}
