/*
 * Hosts the login screens and controls one central loading state: showing it brings up the
 * circular progress bar, fades in the loading panel, hides the soft keyboard and hides the login
 * container frame, and dismissing it reverses these steps. A local broadcast receiver dismisses
 * the loading state whenever ALL_REQUESTS_FINISHED is sent. While the loading panel is visible,
 * Back dismisses the loading state instead of leaving the screen.
 */
package com.jaldevel.android.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyBaseActivity;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.ViewUtils;

public class LoginWrapperActivity extends VolleyBaseActivity {

    /**
     * The command runs dismissCenterProgressBar() on this activity, so the receiver does its work
     * only while it is registered.
     */
    private BroadcastReceiver allRequestsFinishedReceiver = new VoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            dismissCenterProgressBar();
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_wrapper);
        // Registered in onCreate and removed in onDestroy, so a finish broadcast is also heard while
        // this activity is paused.
        localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinishedReceiver, DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
    }

    @Override
    public void onDestroy()
    {
        localBroadcastManager.unregisterLocalBroadcastReceiver(allRequestsFinishedReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * The no-argument form adds keyboard and container handling to the Activity overload;
     * dismissCenterProgressBar() is its counterpart.
     */
    public void showCenterProgressBar()
    {
        showCenterProgressBar(this);
        ViewUtils.hideSoftKeyboard(this);
        // The login container stays hidden until dismissCenterProgressBar() shows it again.
        ViewUtils.hideView(getWindow().getDecorView().getRootView(), R.id.frame_login_wrapper_container, true);
    }

    public void dismissCenterProgressBar()
    {
        dismissCenterProgressBar(this);
        ViewUtils.showView(getWindow().getDecorView().getRootView(), R.id.frame_login_wrapper_container, true);
    }

    /**
     * A null activity does nothing. The fade-in is applied only when the panel is GONE or
     * INVISIBLE, so calling this again while loading does not restart the animation.
     */
    public void showCenterProgressBar(Activity activity)
    {
        if (activity != null) {
            ActivityUtils.showCircularProgressBar(activity);
            ViewGroup loadingSuggestionsContainer = (ViewGroup) activity.findViewById(R.id.loading_suggestions_linear);
            if (loadingSuggestionsContainer != null &&
                    (loadingSuggestionsContainer.getVisibility() == View.GONE
                            || loadingSuggestionsContainer.getVisibility() == View.INVISIBLE)) {
                loadingSuggestionsContainer.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                loadingSuggestionsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This mirrors the show overload: the panel fades out and becomes GONE only when it is
     * VISIBLE, and a null activity does nothing.
     */
    public void dismissCenterProgressBar(Activity activity)
    {
        if (activity != null) {
            ActivityUtils.dismissCircularProgressBar(activity);
            ViewGroup loadingSuggestionsContainer = (ViewGroup) activity.findViewById(R.id.loading_suggestions_linear);
            if (loadingSuggestionsContainer != null && loadingSuggestionsContainer.getVisibility() == View.VISIBLE) {
                loadingSuggestionsContainer.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                loadingSuggestionsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The loading panel's visibility stands for "loading", so the first Back press clears it
        // and a later press performs the normal back action.
        if (ViewUtils.isViewVisible(getWindow().getDecorView().getRootView(), R.id.loading_suggestions_linear)) {
            dismissCenterProgressBar();
        } else {
            super.onBackPressed();
        }
    }

}
