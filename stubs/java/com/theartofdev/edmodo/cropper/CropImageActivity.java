// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity of Android-Image-Cropper, which Maven Central does not
// serve; it must be declared in the app manifest, like the real one. Small form: without a source image it lets the
// user pick one (ACTION_GET_CONTENT, image/*), then crops it without an interactive crop window: the initial window
// (the image less the padding ratio on each side, narrowed to the fixed aspect ratio, centred), scaled down to fit
// the requested size, saved as a JPEG in the cache dir. It answers RESULT_OK with CropImage.ActivityResult, 204 with
// the error, or RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    private Bundle options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new Bundle();
        }
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source == null || Uri.EMPTY.equals(source)) {
            // The chooser offers only apps that answer ACTION_GET_CONTENT for images, whereas the
            // library's own picker also lists camera apps that can take a new picture.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_CHOOSER_REQUEST_CODE);
        } else {
            crop(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        try {
            Uri output = Uri.fromFile(cropToFile(source));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                    new CropImage.ActivityResult(source, output, null)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                    new CropImage.ActivityResult(source, null, e)));
        }
        finish();
    }

    private File cropToFile(Uri source) throws IOException {
        Bitmap image;
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Failed to open " + source);
        }
        try {
            // The image is decoded at full size and its EXIF orientation is ignored, whereas the
            // library samples large images down while decoding and turns them upright by their
            // EXIF data.
            image = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (image == null) {
            throw new IOException("Failed to decode " + source);
        }

        float padding = Math.max(0f, Math.min(options.getFloat(CropImage.OPTION_INITIAL_PADDING_RATIO, 0.1f), 0.49f));
        float left = image.getWidth() * padding;
        float top = image.getHeight() * padding;
        float width = image.getWidth() - 2 * left;
        float height = image.getHeight() - 2 * top;
        if (options.getBoolean(CropImage.OPTION_FIX_ASPECT_RATIO, false)) {
            float ratio = (float) options.getInt(CropImage.OPTION_ASPECT_RATIO_X, 1) / options.getInt(CropImage.OPTION_ASPECT_RATIO_Y, 1);
            if (width / height > ratio) {
                float narrowed = height * ratio;
                left += (width - narrowed) / 2;
                width = narrowed;
            } else {
                float lowered = width / ratio;
                top += (height - lowered) / 2;
                height = lowered;
            }
        }
        int cropWidth = Math.max(1, Math.round(width));
        int cropHeight = Math.max(1, Math.round(height));
        Bitmap cropped = Bitmap.createBitmap(image, Math.round(left), Math.round(top),
                Math.min(cropWidth, image.getWidth() - Math.round(left)), Math.min(cropHeight, image.getHeight() - Math.round(top)));

        int reqWidth = options.getInt(CropImage.OPTION_REQUESTED_WIDTH, 0);
        int reqHeight = options.getInt(CropImage.OPTION_REQUESTED_HEIGHT, 0);
        if (reqWidth > 0 && reqHeight > 0 && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
            float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }

        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            // The output is always a JPEG at quality 90, whereas the library takes format and
            // quality from its options and uses these values only as defaults.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
