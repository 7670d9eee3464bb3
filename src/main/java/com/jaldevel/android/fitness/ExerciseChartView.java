/*
 * Square pie-chart view that fills a share of a circle, clockwise from 12 o'clock. The fill color
 * comes from an XML attribute and defaults to black. setPercentage stores the value as a fraction
 * and redraws, and getPercentage converts it back.
 */
package com.jaldevel.android.fitness;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldevel.android.R;

public class ExerciseChartView extends View {
    /**
     * Stored as a fraction: setPercentage(25) keeps 0.25.
     */
    float percentage = 0;
    Paint paint, bgpaint;
    Rect imageBounds;
    RectF rect;
    int paintColor = Color.BLACK;

    Context mContext;
    public ExerciseChartView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ExerciseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAspectFromAttributes(attrs);
        init();
    }

    public ExerciseChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        getAspectFromAttributes(attrs);
        init();

    }

    private void getAspectFromAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExerciseChartView, 0, 0);
        try {
            // Reads the first attribute of the styleable by index 0; the array is recycled even if
            // reading fails.
            paintColor = a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }

    private void init() {
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bgpaint = new Paint();
        // Paints the full background circle first; with the transparent color it leaves the
        // background visible.
        bgpaint.setColor(getContext().getResources().getColor(R.color.transparent));
        bgpaint.setAntiAlias(true);
        bgpaint.setStyle(Paint.Style.FILL);

        rect = new RectF();
        imageBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so the view is measured as a square of its
        // width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

 
        // Uses the width on both axes so the arc lies in a circle as wide as the view.
        rect.set(0.0f,0.0f, getWidth(), getWidth());

        canvas.drawArc(rect, -90.0f, 360.0f, true, bgpaint);

        if (percentage != 0f) {
            // Sweep is the fraction times 360: 0.25 gives a 90° slice from the top, up to 3
            // o'clock.
            canvas.drawArc(rect, -90.0f, ((float) percentage * 360.0f), true, paint);
        }
        imageBounds.set(0, 0, getWidth(), getWidth());
    }

    public float getPercentage() {
        return percentage * 100;
    }

    public void setPercentage(float percent) {
        // Negative values clamp to 0; values above 100 are not capped.
        this.percentage = Math.max(percent / 100f, 0f);
        invalidate();
    }
}
