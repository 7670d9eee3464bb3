/*
 * Shows one text field and, on submit, either returns the typed text as the activity result or
 * hands an edited post to the presenter obtained from Injector. The presenter answers through
 * onPostEdited, which returns the post and closes the screen. A photo is offered only when mode is
 * 1: the cropper's result is shown and kept in photoUri, which survives recreation through the
 * saved state. Modes other than 1 and 9, including a missing mode, return just the text.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.util.ActivityUtils;
import com.theartofdev.edmodo.cropper.CropImage;

/**
 * Text editor of the community. Modes: 1 new post, 2 about, 3 name, 4 goal, 9 edit post. For
 * modes 1 to 4 it returns the typed text under Intent.EXTRA_TEXT and the caller does the rest;
 * in mode 9 the presenter saves the post with its new text and the post comes back under
 * EXTRA_POST. A new post (mode 1) may carry a photo, chosen through the image cropper and
 * returned as a uri under "EXTRA_URI".
 */
public class PostEditorActivity extends BaseActivity implements PostEditorView {

    private static final String KEY_MODE_EXTRA = "EXTRA_MODE";
    private static final String KEY_POST_EXTRA = "EXTRA_POST";
    private static final int MODE_NEW_POST = 1;
    private static final int MODE_EDIT_POST = 9;
    /**
     * Used both as the photo's result extra and as the saved-state key in onSaveInstanceState.
     */
    private static final String KEY_URI_EXTRA = "EXTRA_URI";

    private EditText editText;
    private PostEditorPresenter presenter;
    private int mode;
    private Post post;
    /**
     * String form of the cropped image's uri. It is null until a photo is chosen, and a null value
     * is not put in the result Intent.
     */
    private String photoUri;
    private ImageView photoView;

    /**
     * text is the current value to edit, or null for a new post.
     */
    public static Intent createIntent(Context context, CharSequence text, int mode) {
        Intent intent = new Intent(context, PostEditorActivity.class);
        // For example, mode 3 with the current name opens the field prefilled with that name and
        // returns the edited name under EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(KEY_MODE_EXTRA, mode);
        return intent;
    }

    public static Intent createEditPost(Context context, Post post, int mode) {
        Intent intent = new Intent(context, PostEditorActivity.class);
        // The post is used for prefilling and saving only when mode is 9; in any other mode it is
        // ignored.
        intent.putExtra(KEY_POST_EXTRA, post);
        intent.putExtra(KEY_MODE_EXTRA, mode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_editor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // A missing mode reads as 0. That matches neither 1 nor 9, so the screen behaves as a
        // plain text edit returning EXTRA_TEXT.
        mode = intent.getIntExtra(KEY_MODE_EXTRA, 0);
        // Null when the Intent came from createIntent.
        post = intent.getParcelableExtra(KEY_POST_EXTRA);
        presenter = Injector.provideWritePostPresenter(this, this);

        editText = (EditText) findViewById(R.id.edit_post_editor_text);
        // On recreation the EditText restores what was typed.
        if (savedInstanceState == null) {
            editText.setText(getInitialText(intent));
        }

        photoView = (ImageView) findViewById(R.id.image_post_editor_photo);
        // Reapplies a photo chosen before recreation. showPhoto accepts null and then leaves the
        // image view untouched.
        if (savedInstanceState != null) {
            showPhoto(savedInstanceState.getString(KEY_URI_EXTRA));
        }
        // The cropper's result comes back in onActivityResult under CropImage's request code.
        if (mode == MODE_NEW_POST) {
            View photoButton = findViewById(R.id.button_post_editor_photo);
            photoButton.setVisibility(View.VISIBLE);
            photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startCropImage(PostEditorActivity.this);
                }
            });
        }

        findViewById(R.id.button_post_editor_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * An edited post starts from its own text; the other modes from the text they were given.
     */
    private CharSequence getInitialText(Intent intent) {
        if (mode == MODE_EDIT_POST) {
            PostContent content = post.getTextContent();
            // A post without text content starts with an empty field.
            return content == null ? null : content.getContent();
        }
        return intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
    }

    private void submit() {
        // toString snapshots the Editable, so later typing cannot change the value that is sent.
        CharSequence text = editText.getText().toString();
        if (mode == MODE_EDIT_POST) {
            // Returning here skips setResult; the result is set by onPostEdited, which the
            // presenter calls after starting the save.
            presenter.editPost(post, text);
            return;
        }
        Intent data = new Intent();
        data.putExtra(Intent.EXTRA_TEXT, text);
        if (photoUri != null) {
            data.putExtra(KEY_URI_EXTRA, photoUri);
        }
        // No check is made on length, so empty text is returned too.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed crop keeps whatever photo was shown before.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            showPhoto(CropImage.getActivityResult(data).getUri().toString());
        }
    }

    private void showPhoto(String uri) {
        photoUri = uri;
        if (uri != null) {
            // Decodes from the uri's path part, so the uri must name a local file.
            photoView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(uri).getPath()));
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no photo was chosen, and onCreate then restores the same no-photo
        // state.
        outState.putString(KEY_URI_EXTRA, photoUri);
    }

    @Override
    public void onPostEdited(Post post) {
        // In mode 9 only the post is returned; EXTRA_TEXT is not set.
        Intent data = new Intent();
        data.putExtra(KEY_POST_EXTRA, post);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and finishes without setting a result, so the caller sees
            // RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
