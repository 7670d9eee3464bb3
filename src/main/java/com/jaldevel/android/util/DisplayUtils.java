package com.jaldevel.android.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

    /**
     * Pixels for the given dp on this screen, rounded, e.g. 12 dp at density 2 gives 24.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
