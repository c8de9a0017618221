package com.syneno.prisma.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Scale and rotate a bitmap
     *
     * @param imageUri bitmap source uri
     * @param resolver content resolver object
     * @param size     scaled max size
     * @return scaled bitmap, or null if it could not be loaded
     */
    public static Bitmap decodeScaledBitmap(Uri imageUri, ContentResolver resolver, int size) {
        try {
            InputStream is = resolver.openInputStream(imageUri);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            Rect outPadding = new Rect();
            // First pass reads only dimensions; no pixels are allocated.
            BitmapFactory.decodeStream(is, outPadding, bounds);

            int maxSize = Math.max(bounds.outWidth, bounds.outHeight);
            bounds.inSampleSize = 1;

            bounds.inSampleSize = calculateSampleSize(maxSize, size);
            bounds.inJustDecodeBounds = false;
            // The stream was consumed by the bounds pass, so it is reopened for the real decode.
            is.close();
            is = resolver.openInputStream(imageUri);
            Bitmap temp = BitmapFactory.decodeStream(is, outPadding, bounds);
            is.close();

            // Example: size 1000 with a 1500px sampled edge gives scale 0.667, so the output is
            // 1000px on its long edge. Smaller images are never enlarged.
            double scale = (double) size / Math.max(temp.getWidth(), temp.getHeight());
            Bitmap result;
            if (scale < 1) {
                result = Bitmap.createScaledBitmap(temp, (int)(temp.getWidth() * scale), (int)(temp.getHeight() * scale), false);
            } else {
                result = temp;
            }
            // Any failure, including a null decode or an unreadable orientation, makes this method
            // return null.
            return rotateBitmap(result, readExifRotation(imageUri, resolver));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get display name from image uri
     *
     * @param imageUri image uri
     * @param resolver content resolver
     * @return file path for file uris, otherwise the display name, or null if none was found
     */
    public static String getDisplayName(Uri imageUri, ContentResolver resolver) {
        // File uris have no media columns to query, so the path itself is returned.
        if (imageUri.toString().startsWith("file:")) {
            return imageUri.getPath();
        }

        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
        Cursor imageCursor = resolver.query(imageUri, projection, null, null, null);
        if (imageCursor.moveToFirst()) {
            String displayName = imageCursor.getString(imageCursor.getColumnIndex(projection[0]));
            imageCursor.close();
            return displayName;
        } else {
            imageCursor.close();
            return null;
        }
    }

    /**
     * Rotate a bitmap
     *
     * @param bitmap  source bitmap
     * @param degrees target rotation in degree
     * @return rotated bitmap
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on to smooth the rotated pixels; this always allocates a new bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Read exif data for rotating
     *
     * @param imageUri image source uri
     * @param resolver content resolver object
     * @return exif rotation
     * @throws IOException if the exif header of the file cannot be read
     */
    private static int readExifRotation(Uri imageUri, ContentResolver resolver) throws IOException {
        Cursor cursor = resolver.query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        // A cursor with no or several rows yields 0 degrees.
        if (cursor != null) {
            // the content resolver knows the image, so take the orientation from its db column
            int rotation = 0;
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                rotation = cursor.getInt(0);
            }
            cursor.close();
            return rotation;
        } else {
            // no query result, read exif header of the file
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            // Defaults to normal when the tag is absent, which maps to 0 degrees.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }

    /**
     * Calculate input sample size for loading bitmap
     *
     * @param sizeOnStorage   image size on storage
     * @param desiredMaxSize desired max size
     * @return power of two sample size
     */
    private static int calculateSampleSize(int sizeOnStorage, int desiredMaxSize) {
        int inSampleSize = 1;
        // Halves until within twice the target, so the decode stays at least as large as desired.
        // Example: 4000 with target 1000 gives 2 (4000 to 2000, not above 2000).
        while (sizeOnStorage > desiredMaxSize * 2) {
            inSampleSize *= 2;
            sizeOnStorage = sizeOnStorage / 2;
        }
        return inSampleSize;
    }
}
