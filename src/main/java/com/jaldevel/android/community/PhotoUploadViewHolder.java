/*
 * Binds the row that prompts for a photo upload. It hides the progress bar, sends taps on the
 * upload button and the camera image button to onUploadClick, and sends the not-now button to
 * onDismissClick.
 */
package com.jaldevel.android.community;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;

public class PhotoUploadViewHolder extends RecyclerView.ViewHolder {

    private final Button buttonUpload;
    private final Button buttonDismiss;
    private final ProgressBar progress;
    private final ImageButton imageButtonCamera;
    private final OnInteractionListener listener;

    /**
     * Implemented by the host that owns the row; the holder only forwards taps to it.
     */
    public interface OnInteractionListener {

        void onUploadClick();

        void onDismissClick();
    }

    public PhotoUploadViewHolder(View view, OnInteractionListener listener) {
        super(view);
        this.listener = listener;
        buttonUpload = (Button) view.findViewById(R.id.button_upload_photo_community);
        buttonDismiss = (Button) view.findViewById(R.id.button_not_now_community);
        progress = (ProgressBar) view.findViewById(R.id.progress_upload_photo_community);
        imageButtonCamera = (ImageButton) view.findViewById(R.id.image_button_camera_community);
    }

    public void bind() {
        // Reset on every bind so a recycled row does not keep a visible progress bar.
        progress.setVisibility(View.GONE);

        // One listener is shared by both upload views, so a tap on either calls onUploadClick
        // once.
        View.OnClickListener uploadListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUploadClick();
            }
        };

        buttonUpload.setOnClickListener(uploadListener);
        imageButtonCamera.setOnClickListener(uploadListener);

        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDismissClick();
            }
        });

    }
}
