/*
 * Small view-effect helpers: a shake animation for a view, and an EditText error popup with white
 * text and a white error icon.
 */
package com.jaldevel.android.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.jaldevel.android.R;

public class AnimationUtils {

	public static final int BOTTOM_NAV_ANIM_DURATION = 300;

	public static void shakeViewAnimation(View view) {
		Animation shake = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
		view.startAnimation(shake);
	}

	public static void setFloatEditTextError(EditText editText, String errorMessage) {
		ForegroundColorSpan fgcolor = new ForegroundColorSpan(Color.WHITE);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMessage);
		// Spans the whole message in white; a null message throws here, before the error is set.
		ssbuilder.setSpan(fgcolor, 0, errorMessage.length(), 0);

		Drawable errorDrawable = editText.getResources().getDrawable(R.drawable.ic_error_white_24px);
		// setError with a drawable needs the drawable's bounds set, or the icon will not draw;
		// this uses its intrinsic size.
		errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
		editText.setError(ssbuilder, errorDrawable);
	}
}
