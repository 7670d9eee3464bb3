/*
 * A HorizontalScrollView that passes every scroll change to a listener and also reports once when
 * horizontal scrolling has come to rest. onTouchEvent records whether a finger is down and moving,
 * while onScrollChanged restarts a 200 ms timer on each horizontal change. The end is reported on
 * finger lift if the timer has already run, or by the timer itself once the finger is up, as after
 * a fling.
 */
package com.jaldevel.android.evolution;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    /**
     * isTouching is set only by a move, so a tap without movement never reports an end.
     * isScrolling is cleared only by the timer runnable.
     */
    private boolean isTouching = false;
    private boolean isScrolling = false;

    private int postionX;


    public interface OnScrollListener {
        void onScrollChanged(CustomHorizontalScrollView customScroll, int x, int y, int oldx, int oldy);

        void onEndScroll(CustomHorizontalScrollView customScroll, int postionX);
    }

    private OnScrollListener onScrollListener;


    public CustomHorizontalScrollView(Context context) {
        this(context, null, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private Runnable ScrollRunnable;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                isScrolling = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On lift, report the end only if the timer has already cleared isScrolling,
                // meaning the content stopped before the finger left.
                if (isTouching && !isScrolling && onScrollListener != null) {
                    onScrollListener.onEndScroll(CustomHorizontalScrollView.this, postionX);
                }
                isTouching = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        postionX = x;

        // Only horizontal change restarts the debounce. Removing the pending runnable means it
        // runs once, 200 ms after the last change; for example, changes at 0, 100 and 250 ms
        // report the end at 450 ms.
        if (Math.abs(oldX - x) > 0) {
            if (ScrollRunnable != null)
                CustomHorizontalScrollView.this.removeCallbacks(ScrollRunnable);

            ScrollRunnable = new Runnable() {
                public void run() {
                    if (isScrolling && !isTouching && onScrollListener != null) {
                        onScrollListener.onEndScroll(CustomHorizontalScrollView.this, x);
                    }
                    isScrolling = false;
                    ScrollRunnable = null;
                }
            };

            CustomHorizontalScrollView.this.postDelayed(ScrollRunnable, 200);

        }
        // The listener gets every change, vertical ones included, whether or not the timer was
        // restarted.
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

}
