/*
 * Keeps a private copy of one date: each setter stores a copy and calls updateLabel, which counts
 * calendar days from now and picks relative day wording or the locale's short date.
 */
package com.jaldevel.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Toolbar label that holds the date a screen shows. It reads "Today", "Yesterday" or "Tomorrow"
 * (in the device language) for those days and the date otherwise, e.g. "12/05/2019".
 */
public class DSTextViewCalendarLabel extends AppCompatTextView {

    /**
     * Starts at construction time, so getDateFromLabel returns that before any setter runs, though
     * no text is set until one does.
     */
    private Date date = new Date();

    public DSTextViewCalendarLabel(Context context) {
        super(context);
    }

    public DSTextViewCalendarLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSTextViewCalendarLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDateLabel(Date date) {
        // Copying keeps later changes to the caller's mutable Date out of the label.
        this.date = new Date(date.getTime());
        updateLabel();
    }

    public void setDateLabelToToday() {
        setDateLabel(new Date());
    }

    public void setDateLabelForTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        setDateLabel(calendar.getTime());
    }

    /**
     * The date last set (today when none was set).
     */
    public Date getDateFromLabel() {
        return new Date(date.getTime());
    }

    private void updateLabel() {
        long now = System.currentTimeMillis();
        // The absolute value sends one day back and one day ahead to the relative branch; e.g.
        // 23:00 yesterday against 08:00 now counts as 1 day, though only 9 hours apart.
        long days = Math.abs(daysBetween(now, date.getTime()));
        if (days <= 1) {
            setText(android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), now,
                    android.text.format.DateUtils.DAY_IN_MILLIS));
        } else {
            setText(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
        }
    }

    private static long daysBetween(long from, long to) {
        Calendar fromDay = Calendar.getInstance();
        fromDay.setTimeInMillis(from);
        Calendar toDay = Calendar.getInstance();
        toDay.setTimeInMillis(to);
        for (Calendar c : new Calendar[]{fromDay, toDay}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Both ends are cut to local midnight and the difference is rounded, since a day across a
        // daylight-saving change lasts 23 or 25 hours: 23/24 is about 0.96 and rounds to 1.
        return Math.round((toDay.getTimeInMillis() - fromDay.getTimeInMillis()) / (double) android.text.format.DateUtils.DAY_IN_MILLIS);
    }
}
