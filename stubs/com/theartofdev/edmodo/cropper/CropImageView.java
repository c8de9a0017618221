// Stand-in for the image cropping library's view; only its result type is used.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {
    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped picture. */
        public Uri g() {
            return uri;
        }
    }
}
