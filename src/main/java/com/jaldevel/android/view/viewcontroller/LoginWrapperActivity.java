/*
 * Hosts the login container and shows a centered progress view while requests run.
 * showCenterProgressBar hides the keyboard and the container and fades in the loading view, and
 * dismissCenterProgressBar fades it out and shows the container again. A local broadcast receiver,
 * alive from onCreate to onDestroy, calls dismissCenterProgressBar when an ALL_REQUESTS_FINISHED
 * broadcast arrives. Pressing back while the loading view is visible only dismisses the progress
 * and stays on the screen.
 */
package com.jaldevel.android.view.viewcontroller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.jaldevel.android.R;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.ViewUtils;

public class LoginWrapperActivity extends VolleyBaseActivity {

    /**
     * Ends the loading state as soon as the ALL_REQUESTS_FINISHED broadcast arrives.
     */
    private BroadcastReceiver allRequestsFinishedReceiver = new VoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            dismissCenterProgressBar();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_wrapper);
        // Registered until onDestroy, so a broadcast sent while paused is not missed.
        localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinishedReceiver, DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the receiver from touching views of a
        // destroyed activity.
        localBroadcastManager.unregisterLocalBroadcastReceiver(allRequestsFinishedReceiver);
        super.onDestroy();
    }

    public void showCenterProgressBar() {
        showCenterProgressBar(this);
        ViewUtils.hideSoftKeyboard(this);

        // Hides the login container so only the progress view can be seen.
        ViewUtils.hideView(getWindow().getDecorView().getRootView(), R.id.frame_login_wrapper_container, true);
    }

    public void dismissCenterProgressBar() {
        dismissCenterProgressBar(this);

        // Brings back the container hidden by showCenterProgressBar.
        ViewUtils.showView(getWindow().getDecorView().getRootView(), R.id.frame_login_wrapper_container, true);
    }

    /**
     * Mostra a roda de progresso no meio da tela
     *
     * @param activity Activity que vai acionar o showProgress
     */
    public void showCenterProgressBar(Activity activity) {
        // A null activity makes this a no-op.
        if (activity != null) {
            ActivityUtils.showCircularProgressBar(activity);
            ViewGroup centerProgressBarSmoothContainer = (ViewGroup) activity.findViewById(R.id.loading_suggestions_linear);
            // Fades in only from GONE or INVISIBLE, so a second call while already showing does
            // not restart the animation.
            if (centerProgressBarSmoothContainer != null && (centerProgressBarSmoothContainer.getVisibility() == View.GONE || centerProgressBarSmoothContainer.getVisibility() == View.INVISIBLE)) {
                centerProgressBarSmoothContainer.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                centerProgressBarSmoothContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Esconde a roda de progresso no meio da tela
     *
     * @param activity Activity que aciona o dismissProgress
     */
    public void dismissCenterProgressBar(Activity activity) {
        if (activity != null) {
            ActivityUtils.dismissCircularProgressBar(activity);
            ViewGroup centerProgressBarSmoothContainer = (ViewGroup) activity.findViewById(R.id.loading_suggestions_linear);
            // Fades out only from VISIBLE, so dismissing twice is harmless.
            if (centerProgressBarSmoothContainer != null && centerProgressBarSmoothContainer.getVisibility() == View.VISIBLE) {
                centerProgressBarSmoothContainer.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                centerProgressBarSmoothContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press while loading ends the progress and shows the container again; the
        // next press goes to the normal back handling.
        if (ViewUtils.isViewVisible(getWindow().getDecorView().getRootView(), R.id.loading_suggestions_linear)) {
            dismissCenterProgressBar();
        } else {
            super.onBackPressed();
        }
    }
}
