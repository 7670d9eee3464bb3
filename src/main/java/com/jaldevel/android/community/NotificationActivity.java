package com.jaldevel.android.community;

import android.os.Bundle;
import android.view.MenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;

/**
 * Hosts NotificationFragment with the notifications already held by NotificationSingleton. It is
 * opened for a result (CommunityFragment.REQUEST_NOTIFICATIONS); Up and Back close it.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A restored fragment is kept; only a first start adds one.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.findFragmentByTag(NotificationFragment.TAG) == null) {
            NotificationFragment fragment = NotificationFragment.newInstance(
                    NotificationSingleton.getInstance().getNotificationList());
            supportFragmentManager.beginTransaction()
                    .replace(R.id.frame_content_notification, fragment, NotificationFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
