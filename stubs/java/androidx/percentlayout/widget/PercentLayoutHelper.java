// Stand-in for androidx.percentlayout.widget.PercentLayoutHelper of androidx.percentlayout, which Maven Central does
// not serve (androidx percentlayout has no published version there). Small form: width, height and margins as a
// fraction of the parent (app:layout_widthPercent, layout_heightPercent, layout_marginPercent,
// layout_marginLeftPercent, layout_marginTopPercent, layout_marginRightPercent, layout_marginBottomPercent).
// The library's res are not available, so those attrs must be declared (format="fraction") in the app's res; they are
// looked up by name in the app package.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {
    private static final String[] ATTRS = {"layout_widthPercent", "layout_heightPercent", "layout_marginPercent",
            "layout_marginLeftPercent", "layout_marginTopPercent", "layout_marginRightPercent", "layout_marginBottomPercent"};

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** The percent values of a child's layout attributes, or null when it has none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = context.getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
        }
        float[] values = new float[ATTRS.length];
        boolean any = false;
        for (int i = 0; i < ATTRS.length; i++) {
            values[i] = -1f;
            // An attribute that the app does not declare is skipped and stays -1, so the child
            // behaves as if that percent were unset instead of failing.
            if (ids[i] == 0) {
                continue;
            }
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{ids[i]});
            try {
                values[i] = array.getFraction(0, 1, 1, -1f);
            } finally {
                array.recycle();
            }
            any |= values[i] != -1f;
        }
        if (!any) {
            return null;
        }
        PercentLayoutInfo info = new PercentLayoutInfo();
        info.widthPercent = values[0];
        info.heightPercent = values[1];
        if (values[2] != -1f) {
            info.leftMarginPercent = info.topMarginPercent = info.rightMarginPercent = info.bottomMarginPercent = values[2];
        }
        if (values[3] != -1f) {
            info.leftMarginPercent = values[3];
        }
        if (values[4] != -1f) {
            info.topMarginPercent = values[4];
        }
        if (values[5] != -1f) {
            info.rightMarginPercent = values[5];
        }
        if (values[6] != -1f) {
            info.bottomMarginPercent = values[6];
        }
        return info;
    }

    /** Sets the children's sizes and margins from their percents of the host's measure specs. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, widthHint, heightHint);
                }
            }
        }
    }

    /** Puts back the sizes and margins the children had before adjustChildren. */
    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * Holds only width, height and the four side margins. The library's class also has start and
     * end margin percents and an aspect ratio, which this stub neither reads nor applies.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        private boolean saved;
        private int savedWidth;
        private int savedHeight;
        private final int[] savedMargins = new int[4];

        public void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            saved = true;
            savedWidth = params.width;
            savedHeight = params.height;
            if (widthPercent >= 0) {
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                savedMargins[0] = margins.leftMargin;
                savedMargins[1] = margins.topMargin;
                savedMargins[2] = margins.rightMargin;
                savedMargins[3] = margins.bottomMargin;
                if (leftMarginPercent >= 0) {
                    margins.leftMargin = Math.round(widthHint * leftMarginPercent);
                }
                if (topMarginPercent >= 0) {
                    margins.topMargin = Math.round(heightHint * topMarginPercent);
                }
                if (rightMarginPercent >= 0) {
                    margins.rightMargin = Math.round(widthHint * rightMarginPercent);
                }
                if (bottomMarginPercent >= 0) {
                    margins.bottomMargin = Math.round(heightHint * bottomMarginPercent);
                }
            }
        }

        public void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (!saved) {
                return;
            }
            saved = false;
            params.width = savedWidth;
            params.height = savedHeight;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = savedMargins[0];
                margins.topMargin = savedMargins[1];
                margins.rightMargin = savedMargins[2];
                margins.bottomMargin = savedMargins[3];
            }
        }
    }
}
