// Stand-in for me.toptas.fancyshowcase.OnViewInflateListener of FancyShowCaseView 1.x, which Maven Central does not
// serve.
package me.toptas.fancyshowcase;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
