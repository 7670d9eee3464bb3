// Stand-in for io.codetail.animation.ViewAnimationUtils of CircularReveal (ozodrukh), which Maven Central does not
// serve. Only the member the app calls; on API 21+ the library hands on to the framework's circular reveal, as here.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
