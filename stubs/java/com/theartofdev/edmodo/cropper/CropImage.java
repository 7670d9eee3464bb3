// Stand-in for com.theartofdev.edmodo.cropper.CropImage of Android-Image-Cropper, which Maven Central does not serve.
// Only the members the app calls. CropImage.activity() starts CropImageActivity (stand-in, to be declared in the
// manifest) for result with request code 203; getActivityResult reads its answer.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    // keys of the options bundle
    static final String OPTION_GUIDELINES = "guidelines";
    static final String OPTION_CROP_SHAPE = "cropShape";
    static final String OPTION_INITIAL_PADDING_RATIO = "initialCropWindowPaddingRatio";
    static final String OPTION_BORDER_LINE_COLOR = "borderLineColor";
    static final String OPTION_GUIDELINES_COLOR = "guidelinesColor";
    static final String OPTION_ASPECT_RATIO_X = "aspectRatioX";
    static final String OPTION_ASPECT_RATIO_Y = "aspectRatioY";
    static final String OPTION_FIX_ASPECT_RATIO = "fixAspectRatio";
    static final String OPTION_REQUESTED_WIDTH = "outputRequestWidth";
    static final String OPTION_REQUESTED_HEIGHT = "outputRequestHeight";
    static final String OPTION_CROP_MENU_ICON = "cropMenuCropButtonIcon";

    private CropImage() {
    }

    /** Starts building a crop of an image the user picks first. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private final Bundle options = new Bundle();

        private ActivityBuilder(Uri source) {
            this.source = source;
            options.putFloat(OPTION_INITIAL_PADDING_RATIO, 0.1f);
            options.putInt(OPTION_ASPECT_RATIO_X, 1);
            options.putInt(OPTION_ASPECT_RATIO_Y, 1);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putString(OPTION_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.putString(OPTION_CROP_SHAPE, cropShape.name());
            return this;
        }

        /** Fraction of the image's width and height left out on each side of the initial crop window. */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float initialCropWindowPaddingRatio) {
            options.putFloat(OPTION_INITIAL_PADDING_RATIO, initialCropWindowPaddingRatio);
            return this;
        }

        public ActivityBuilder setBorderLineColor(int borderLineColor) {
            options.putInt(OPTION_BORDER_LINE_COLOR, borderLineColor);
            return this;
        }

        public ActivityBuilder setGuidelinesColor(int guidelinesColor) {
            options.putInt(OPTION_GUIDELINES_COLOR, guidelinesColor);
            return this;
        }

        /** Fixes the crop window to this aspect ratio. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putInt(OPTION_ASPECT_RATIO_X, aspectRatioX);
            options.putInt(OPTION_ASPECT_RATIO_Y, aspectRatioY);
            options.putBoolean(OPTION_FIX_ASPECT_RATIO, true);
            return this;
        }

        /** The cropped image is scaled down to fit inside this size. */
        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            options.putInt(OPTION_REQUESTED_WIDTH, reqWidth);
            options.putInt(OPTION_REQUESTED_HEIGHT, reqHeight);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableResource) {
            options.putInt(OPTION_CROP_MENU_ICON, drawableResource);
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_OPTIONS, options);
            return intent;
        }

        /**
         * Starts without checking the options, unlike the library's builder, which validates them
         * first and throws IllegalArgumentException on an option value that is out of range.
         */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The answer of CropImageActivity: the cropped image's uri, or the error that stopped the crop. */
    public static final class ActivityResult implements Parcelable {
        /**
         * Only the two uris and the error are kept; the library's result also carries the crop
         * points, crop rectangle, rotation and sample size.
         */
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri originalUri, Uri uri, Exception error) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
        }

        private ActivityResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
            error = (Exception) in.readSerializable();
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
