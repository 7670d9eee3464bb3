package com.jaldevel.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaldevel.android.data.Identifiable;
import com.jaldevel.android.widget.SpinnerAdapter;

import java.util.List;

/**
 * View helpers: show/hide by id, expand/collapse, fades, the soft keyboard, field errors and
 * spinners of Identifiable items.
 */
public class ViewUtils {

    private static final long FADE_DURATION = 300;

    public static void shakeViewAnimation(View view) {
        AnimationUtils.shakeViewAnimation(view);
    }

    public static void setFloatEditTextError(EditText editText, String errorMessage) {
        AnimationUtils.setFloatEditTextError(editText, errorMessage);
    }

    /**
     * Hides the keyboard from the focused view, or from the window when nothing has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            focused = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Makes the view with this id under root GONE, fading it out first when animate is set. An id
     * not found under root is ignored.
     */
    public static void hideView(View root, int id, boolean animate) {
        final View view = root == null ? null : root.findViewById(id);
        if (view == null) {
            return;
        }
        if (animate && view.getVisibility() == View.VISIBLE) {
            Animation fade = fadeViewAnimation(1, 0, FADE_DURATION);
            fade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(fade);
        } else {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the view with this id under root VISIBLE, fading it in when animate is set. An id not
     * found under root is ignored.
     */
    public static void showView(View root, int id, boolean animate) {
        View view = root == null ? null : root.findViewById(id);
        if (view == null) {
            return;
        }
        view.clearAnimation();
        boolean wasVisible = view.getVisibility() == View.VISIBLE;
        view.setVisibility(View.VISIBLE);
        if (animate && !wasVisible) {
            view.startAnimation(fadeViewAnimation(0, 1, FADE_DURATION));
        }
    }

    public static boolean isViewVisible(View root, int id) {
        View view = root == null ? null : root.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Grows the view from zero to its wrap_content height, then leaves it VISIBLE.
     */
    public static void expandAnimation(final View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(durationFor(view, targetHeight));
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view to zero height, then makes it GONE and restores wrap_content.
     */
    public static void collapseAnimation(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(durationFor(view, initialHeight));
        view.startAnimation(animation);
    }

    public static Animation fadeViewAnimation(float fromAlpha, float toAlpha, long duration) {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Fills the spinner with this id under root with the items (shown by name, id as item id) and
     * selects the item at position.
     */
    public static <T extends Identifiable> void populateSpinner(View root, int id, List<T> items, long position) {
        Spinner spinner = (Spinner) root.findViewById(id);
        SpinnerAdapter<T> adapter = new SpinnerAdapter<>(spinner.getContext(), items);
        spinner.setAdapter(adapter);
        if (position >= 0 && position < adapter.getCount()) {
            spinner.setSelection((int) position);
        }
    }

    /**
     * One dp of height per millisecond, e.g. 200 dp animates in 200 ms.
     */
    private static long durationFor(View view, int heightPx) {
        return Math.max(1, (int) (heightPx / view.getContext().getResources().getDisplayMetrics().density));
    }
}
