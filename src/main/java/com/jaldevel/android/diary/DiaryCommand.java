/*
 * Refreshes the diary's fragments for a date after a short delay. refresh wraps the per-fragment
 * call in a closure, and executeOnAllFragments posts one Runnable that, 100 ms later, looks up
 * four fragments through FragmentUtils and hands each to the closure, which skips any lookup that
 * came back null.
 */
package com.jaldevel.android.diary;

import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.jaldevel.android.util.Closure;
import com.jaldevel.android.util.FragmentUtils;

import java.util.Date;

public class DiaryCommand {

    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that creates this
     * object, and that thread must have one.
     */
    final Handler handler = new Handler();

    public static final int DELAY_MILLIS = 100;

    public void refresh(final Date date, final FragmentManager fragmentManager) {
        executeOnAllFragments(fragmentManager, new Closure<DiaryOrderFragment>() {
            @Override
            public void execute(DiaryOrderFragment fragment) {
                if (fragment != null) {
                    fragment.refresh(date);
                }
            }
        });
    }

    private void executeOnAllFragments(final FragmentManager fragmentManager, final Closure<DiaryOrderFragment> closure) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each lookup runs only when the Runnable fires, so fragments added during the
                // delay are found.
                closure.execute(FragmentUtils.findDiaryFragment(fragmentManager));
                closure.execute(FragmentUtils.findDiaryFacesFragment(fragmentManager));
                closure.execute(FragmentUtils.findDiaryDailyExercisesFragment(fragmentManager));
                closure.execute(FragmentUtils.findDiaryDailyMealsFragment(fragmentManager));
            }
        }, DELAY_MILLIS);
    }
}
