// Stand-in for io.codetail.widget.RevealFrameLayout of CircularReveal (ozodrukh), which Maven Central does not serve.
// On API 21+ the reveal is drawn by the framework's animator (see io.codetail.animation.ViewAnimationUtils), so the
// container is a plain FrameLayout.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {
    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
