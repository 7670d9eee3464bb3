package com.jaldevel.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.relex.circleindicator.CircleIndicator;

/**
 * Row of dots under a ViewPager, one per page, with the current page marked. Drawing and paging
 * come from CircleIndicator; setViewPager(ViewPager) binds it to the pager.
 */
public class CirclePageIndicator extends CircleIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
