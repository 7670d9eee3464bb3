// Stand-in for material-dialogs 0.7's API (com.afollestad:material-dialogs 0.7.x: MaterialDialog.Builder with
// callback(...), MaterialDialog.Callback / SimpleCallback), which no registry serves; the 0.8+ releases on Maven
// Central replaced these callbacks with ButtonCallback. Only the members the app calls.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

/**
 * A dialog with an optional title, a content text or a custom view, and positive/negative action buttons.
 * A button press goes to the builder's callback and then dismisses the dialog (auto-dismiss, as in 0.7).
 */
public class MaterialDialog extends AppCompatDialog implements View.OnClickListener {

    /** Receives the positive button press. */
    public interface SimpleCallback {
        void onPositive(MaterialDialog dialog);
    }

    /** Receives the positive and negative button presses. */
    public interface Callback extends SimpleCallback {
        void onNegative(MaterialDialog dialog);
    }

    private final SimpleCallback mCallback;
    private final Button mPositiveButton;
    private final Button mNegativeButton;

    /**
     * Unlike the library, which inflates its own themed layouts, this builds a plain layout in
     * code: a title, a body that takes the remaining height, and an end-aligned bar of framework
     * button-bar-style buttons.
     */
    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mCallback = builder.callback;
        Context context = getContext();
        int padding = dp(context, 24);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding, 0, dp(context, 8));

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(padding, 0, padding, dp(context, 16));
        if (builder.title != null) title.setText(builder.title);
        else title.setVisibility(View.GONE);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(context);
        if (builder.customViewRes != 0) {
            LayoutInflater.from(context).inflate(builder.customViewRes, body, true);
        } else if (builder.content != null) {
            ScrollView scroll = new ScrollView(context);
            TextView content = new TextView(context);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.setPadding(padding, 0, padding, 0);
            content.setText(builder.content);
            scroll.addView(content);
            body.addView(scroll);
        }
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(dp(context, 8), dp(context, 8), dp(context, 8), 0);
        // Only negative and positive buttons are made here, whereas the library also offers a
        // neutral one.
        mNegativeButton = newButton(context, buttonBar, builder.negativeText);
        mPositiveButton = newButton(context, buttonBar, builder.positiveText);
        if (builder.positiveColorRes != 0) {
            mPositiveButton.setTextColor(ContextCompat.getColorStateList(context, builder.positiveColorRes));
        }
        if (builder.positiveText == null && builder.negativeText == null) buttonBar.setVisibility(View.GONE);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        setCancelable(builder.cancelable);
    }

    private Button newButton(Context context, LinearLayout bar, CharSequence text) {
        Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        if (text != null) button.setText(text);
        else button.setVisibility(View.GONE);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View v) {
        if (v == mPositiveButton) {
            if (mCallback != null) mCallback.onPositive(this);
        } else if (v == mNegativeButton) {
            if (mCallback instanceof Callback) ((Callback) mCallback).onNegative(this);
        }
        // Every press dismisses the dialog. The library's builder also had autoDismiss(false) to
        // keep it open, which this stub does not offer.
        dismiss();
    }

    /** The button view of the given action; it exists (hidden) even when the builder gave it no text. */
    public final Button getActionButton(DialogAction which) {
        switch (which) {
            case NEGATIVE:
                return mNegativeButton;
            default:
                return mPositiveButton;
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected int positiveColorRes;
        protected int customViewRes;
        protected boolean cancelable = true;
        protected SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(CharSequence message) {
            this.positiveText = message;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(CharSequence message) {
            this.negativeText = message;
            return this;
        }

        public Builder customView(int layoutRes) {
            this.customViewRes = layoutRes;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder callback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
