// Stand-in for com.theartofdev.edmodo.cropper.CropImageView of Android-Image-Cropper, which Maven Central does not
// serve. Only the members the app uses: the Guidelines and CropShape options of CropImage.activity().
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    private CropImageView() {
    }
}
