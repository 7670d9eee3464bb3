/*
 * Lets callers set the main floating button's click handler and hide or show the button.
 */
package com.jaldevel.android.community;

import android.view.View;

public interface MainFabInteractor {
  void setFabOnClickListener(View.OnClickListener onClickListener);
  void hideFab();
  void showFab();
}
