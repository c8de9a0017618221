// Stand-in for the image cropping library: starts its crop screen and reads the screen's result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String ASPECT_RATIO_X = "aspectRatioX";
    static final String ASPECT_RATIO_Y = "aspectRatioY";
    static final String FIXED_ASPECT_RATIO = "fixedAspectRatio";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result, or null when it sent no data. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        return data == null ? null : new CropImageView.CropResult(data.getData());
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.setData(uri);
        }

        /** The crop frame's aspect ratio. */
        public ActivityBuilder c(int aspectRatioX, int aspectRatioY) {
            // Zero or negative ratios pass here; the real library rejects them with an exception.
            intent.putExtra(ASPECT_RATIO_X, aspectRatioX).putExtra(ASPECT_RATIO_Y, aspectRatioY);
            return this;
        }

        /** Whether the user may change the ratio; the stand-in always crops at the given ratio. */
        public ActivityBuilder d(boolean fixedAspectRatio) {
            intent.putExtra(FIXED_ASPECT_RATIO, fixedAspectRatio);
            return this;
        }

        public void e(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
