// Stand-in for me.toptas.fancyshowcase.FancyShowCaseView of FancyShowCaseView 1.x, which Maven Central does not serve.
// Only the members the app calls. show() lays a dimmed full-window overlay on the activity's decor view with a clear
// circle around the focus (a view, or a position and radius in window coordinates) and the custom layout on top; a
// tap anywhere removes it.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FancyShowCaseView extends FrameLayout {
    private static final int DEFAULT_BACKGROUND_COLOR = 0xBB000000;

    private final Activity activity;
    private final int customViewRes;
    private final OnViewInflateListener viewInflateListener;
    private final View focusedView;
    private int focusX;
    private int focusY;
    private int focusRadius;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path backgroundPath = new Path();

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        customViewRes = builder.customViewRes;
        viewInflateListener = builder.viewInflateListener;
        focusedView = builder.focusedView;
        focusX = builder.focusX;
        focusY = builder.focusY;
        focusRadius = builder.focusRadius;
        backgroundPaint.setColor(DEFAULT_BACKGROUND_COLOR);
        backgroundPath.setFillType(Path.FillType.EVEN_ODD);
        setWillNotDraw(false);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (focusedView != null) {
            int[] location = new int[2];
            focusedView.getLocationInWindow(location);
            focusX = location[0] + focusedView.getWidth() / 2;
            focusY = location[1] + focusedView.getHeight() / 2;
            focusRadius = (int) (Math.hypot(focusedView.getWidth(), focusedView.getHeight()) / 2);
        }
        // With no custom layout, nothing is drawn over the dimmed overlay, whereas the library
        // then shows its own default title view.
        if (customViewRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(customViewRes, this, false);
            addView(custom);
            if (viewInflateListener != null) {
                viewInflateListener.onViewInflated(custom);
            }
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay appears at once, and hide() removes it at once, without the enter and exit
        // animations the library plays by default.
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroundPath.reset();
        backgroundPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (focusRadius > 0) {
            backgroundPath.addCircle(focusX, focusY, focusRadius, Path.Direction.CW);
        }
        canvas.drawPath(backgroundPath, backgroundPaint);
    }

    public static class Builder {
        private final Activity activity;
        private int customViewRes;
        private OnViewInflateListener viewInflateListener;
        private View focusedView;
        private int focusX;
        private int focusY;
        private int focusRadius;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            customViewRes = layoutResource;
            viewInflateListener = listener;
            return this;
        }

        public Builder focusOn(View view) {
            focusedView = view;
            return this;
        }

        public Builder focusCircleAtPosition(int positionX, int positionY, int radius) {
            focusX = positionX;
            focusY = positionY;
            focusRadius = radius;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
