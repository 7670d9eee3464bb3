/*
 * Horizontal ruler picker: a scrollable row of tick images spans the range from minimum to
 * maximum, and the scroll offset maps linearly to a value. Construction inflates the layout,
 * rounds both bounds to multiples of ten, sizes the ruler from the tick bitmap's width, adds the
 * ticks and then scrolls to the initial value. While scrolling, each offset becomes a value
 * rounded through the formatter and reported to the listener; when scrolling ends, the view snaps
 * to that rounded value.
 */
package com.jaldevel.android.evolution;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevel.android.R;
import com.jaldevel.android.util.CommonsUtils;

import java.text.DecimalFormat;
import java.util.Locale;

public class Picker extends LinearLayout {

    public CustomHorizontalScrollView scrollPicker;


    public LinearLayout linearPickerLinesContainer;


    public ImageView imagePickerMarker;
    public static final Locale BR_LOCALE = new Locale("pt", "BR");
    /**
     * Tenths of a unit per tick: the range times 10, divided by this, gives the tick count.
     */
    private static final int DIVIDERS = 5;
    private Context context;
    /**
     * Per instance. Each init resets it and setupPicker recomputes it for this instance.
     */
    private int pickerWidth;
    private double minimumValue;
    private double maximumValue;
    private float valueSelected;
    /**
     * Tick count from the last setupPicker; being static, it is shared by every Picker instance.
     */
    private static int linesViewQuantity;
    /**
     * Set to the marker's left edge on both sides, so at scroll offset 0 the start of the ruler
     * lines up under the marker.
     */
    private double paddingLinesContainer;
    private OnValueChangedListener onValueChangedListener;
    private DecimalFormat valueFormatter;


    /**
     * The only constructor that sets the range and initial value; the XML constructors leave all
     * three at 0, which yields no ticks.
     */
    public Picker(Context context, double minimumValue, double maximumValue, float initialValue) {
        super(context);

        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        this.valueSelected = initialValue;
        // The fields must be set before init, because setupViews builds the ruler from them
        // straight away.
        init(context);
    }


    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public Picker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        pickerWidth = 0;
        linesViewQuantity = 0;
        setupViews();

    }


    private void setupViews() {
        View thisView = inflate(context, R.layout.view_picker, this);

        scrollPicker = (CustomHorizontalScrollView) thisView.findViewById(R.id.scroll_picker);
        linearPickerLinesContainer = (LinearLayout) thisView.findViewById(R.id.linear_picker_lines_container);
        imagePickerMarker = (ImageView) thisView.findViewById(R.id.image_picker_marker);

        setupPicker();
    }


    private void setupPicker() {

        // Rounds each bound to the nearest ten; for example, 43.7 becomes 40 and 96 becomes 100.
        minimumValue = (long) (Math.round(minimumValue / 10) * 10);
        maximumValue = (long) (Math.round(maximumValue / 10) * 10);

        // For 40 to 100 this gives (60 * 10) / 5 = 120 ticks, so each tick is worth 0.5.
        linesViewQuantity = (int) ((maximumValue - minimumValue) * 10.0) / DIVIDERS;

        // The pixel width assumes every tick is exactly as wide as the scale bitmap.
        pickerWidth = linesViewQuantity * getLinesViewWidth();


        scrollPicker.setOnScrollListener(scrollPickerScrollListener);

        // Posted so it runs after layout, once the marker's left position is known.
        imagePickerMarker.post(new Runnable() {
            @Override
            public void run() {

                paddingLinesContainer = imagePickerMarker.getLeft();

                linearPickerLinesContainer.setPadding((int) paddingLinesContainer, 0, (int) paddingLinesContainer, 0);
            }
        });
        addNecessaryLineViews(linesViewQuantity);

    }


    /**
     * Adds one bottom-aligned tick per count, all sharing one LayoutParams, then scrolls to the
     * initial value unless it equals the minimum, which already sits at offset 0.
     */
    private void addNecessaryLineViews(int linesViewQuantity) {

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        for (int i = 1; i <= linesViewQuantity; i++) {
            ImageView newImage = new ImageView(context);
            newImage.setLayoutParams(params);
            linearPickerLinesContainer.addView(newImage);

            // the last line gets the end bar image
            newImage.setImageResource(R.drawable.wheel_picker_scale_ruler);
            if (i == linesViewQuantity) {
                newImage.setImageResource(R.drawable.picker_6units_bar);
            }
        }

        if (minimumValue != valueSelected) {
            scrollToValuePosition(valueSelected);
        }

    }


    /**
     * The offset is computed now, but the scroll happens in a posted runnable, so it works before
     * layout; the listener receives valueSelected, not the value argument.
     */
    public void scrollToValuePosition(double value) {
        final double scrollValue = getScrollPositionByValue(value);
        scrollPicker.post(new Runnable() {
            @Override
            public void run() {
                scrollPicker.smoothScrollTo((int) scrollValue, scrollPicker.getScrollY());
                if (onValueChangedListener != null)
                    onValueChangedListener.onValueChanged(valueSelected);
            }
        });
    }


    public double getScrollPositionByValue(double value) {
        // Linear map from value to pixels: with range 40 to 100 and a width of 1200, value 70 maps
        // to (1200 / 60) * 30 = 600.
        return (pickerWidth / (maximumValue - minimumValue)) * (value - minimumValue);
    }


    public float getValueSelected() {
        return valueSelected;
    }


    private int getLinesViewWidth() {
        // Decodes the tick drawable only to read its pixel width.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wheel_picker_scale_ruler);
        return bitmap.getWidth();
    }





    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.onValueChangedListener = listener;
    }


    private CustomHorizontalScrollView.OnScrollListener scrollPickerScrollListener = new CustomHorizontalScrollView.OnScrollListener() {

        @Override
        public void onScrollChanged(CustomHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
            // Inverse of getScrollPositionByValue: offset 600 on a 1200-pixel ruler from 40 to 100
            // gives 70.
            double newValue = ((double) l / pickerWidth) * (maximumValue - minimumValue) + minimumValue;

            // Rounds through the formatter's text and replaces a comma with a dot, so output from
            // a locale that uses a decimal comma still parses.
            valueSelected = Float.parseFloat((getValueFormatter().format(newValue)).replace(",", "."));
            if (onValueChangedListener != null)
                onValueChangedListener.onValueChanged(valueSelected);
        }

        @Override
        public void onEndScroll(CustomHorizontalScrollView scrollView, int endScrollPosition) {

            // Snaps to the rounded selection; scrollToValuePosition then reports valueSelected to
            // the listener again.
            final double  valueSelected = Double.parseDouble((getValueFormatter().format(Picker.this.valueSelected)).replace(",", "."));
            scrollToValuePosition(valueSelected);
        }

    };

    public void setValueFormatter(DecimalFormat valueFormat) {
        this.valueFormatter = valueFormat;
    }

    /**
     * Falls back to the shared default formatter on every call while no custom one is set.
     */
    private DecimalFormat getValueFormatter(){
        if(this.valueFormatter == null) {
            return CommonsUtils.getDefaultNumberFormatter();
        }

        return this.valueFormatter;
    }


    public interface OnValueChangedListener {
        void onValueChanged(float newValue);
    }

}
