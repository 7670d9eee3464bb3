/*
 * Opens one URL in a web view fragment placed in this activity's frame, with toolbar options read
 * from intent extras. Callers build the intent with one of the two createIntent overloads.
 * onCreate then reads the extras, either hides the toolbar or sets its title, and attaches a
 * GenericWebViewFragment built from the URL.
 */
package com.jaldevel.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.util.FragmentUtils;

public class GenericWebViewActivity extends VolleyActivity {

    /**
     * Read from the URL_TO_OPEN extra in onCreate; it is null when the extra is absent.
     */
    private String url;

    public static final String URL_TO_OPEN = "URL_TO_OPEN";
    public static final String SHOW_TOOLBAR = "SHOW_TOOLBAR";
    public static final String APP_BAR_TITLE = "APP_BAR_TITLE";

    /**
     * Adds no title extra, so a shown toolbar keeps the activity's default title.
     */
    public static Intent createIntent(Context context, String url, boolean showToolbar) {
        Intent intent = new Intent(context, GenericWebViewActivity.class);
        intent.putExtra(URL_TO_OPEN, url);
        intent.putExtra(SHOW_TOOLBAR, showToolbar);
        return intent;
    }

    /**
     * Shows the toolbar with the given title.
     */
    public static Intent createIntent(Context context, String url, String appBarTitle) {
        // Forces showToolbar to true, because the title only appears while the toolbar is shown.
        Intent intent = createIntent(context, url, true);
        intent.putExtra(APP_BAR_TITLE, appBarTitle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(URL_TO_OPEN);

        // Without the extra (e.g. opened by class name with URL_TO_OPEN only) the toolbar shows.
        if (!getIntent().getBooleanExtra(SHOW_TOOLBAR, true)) {
            // Hiding wins over the title: when SHOW_TOOLBAR is false, an APP_BAR_TITLE extra is
            // ignored.
            getSupportActionBar().hide();
        } else if (getIntent().getStringExtra(APP_BAR_TITLE) != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(APP_BAR_TITLE));
        }

        // Runs on every onCreate, including after recreation. Links stay in this web view.
        FragmentTransaction fragmentTransaction = FragmentUtils.ensureTransaction(getSupportFragmentManager());
        FragmentUtils.attachFragment(fragmentTransaction, R.id.frame_generic_web_wrapper, GenericWebViewFragment.newInstance(url, false), "webview");
        FragmentUtils.commitTransactions(fragmentTransaction);
    }

    @Override
    protected int getLayoutResource() {
        // This layout must contain frame_generic_web_wrapper, the frame that onCreate attaches the
        // fragment to.
        return R.layout.activity_generic_web_view;
    }
}
