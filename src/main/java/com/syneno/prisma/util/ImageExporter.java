/*
 * Writes bitmaps as JPEGs into an app-named folder on external storage, blends two bitmaps, and
 * shares a saved image. saveToGallery and shareBitmap both go through saveBitmap, which gets a
 * file from createOutputFile, compresses the bitmap into it, then asks the media scanner to index
 * it. shareBitmap sends that file only when saving succeeded.
 */
package com.syneno.prisma.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.photoeffect.prismaeffect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageExporter {
    public static File createOutputFile(Context context) {

        File appDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        File file = new File(appDir, "IMG-PHOTO-ART-" + (int) System.currentTimeMillis() + ".jpg");
        try {
            // The file is cleared or pre-created only when the folder is newly made; otherwise the
            // path is returned untouched and the output stream creates the file later.
            if (!appDir.exists() && appDir.mkdirs()) {
                if (file.exists()) {
                    // Delete existing file before we create a new one
                    file.delete();
                } else {
                    file.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    public static Bitmap overlayBitmap(Bitmap bottomBitmap, Bitmap upperBitmap, int opacity) {
        // The bottom image is stretched to the upper image's size, so the result always has the
        // upper image's dimensions.
        bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, upperBitmap.getWidth(), upperBitmap.getHeight(), true);
        Bitmap bitmapOverlay = Bitmap.createBitmap(upperBitmap.getWidth(), upperBitmap.getHeight(), bottomBitmap.getConfig());

        Canvas canvas = new Canvas(bitmapOverlay);
        canvas.drawBitmap(bottomBitmap, 0, 0, null);

        Paint paint = new Paint();
        // Opacity is a 0 to 100 percentage mapped to paint alpha 0 to 255; for example, 50 gives
        // 127.5, which truncates to 127.
        paint.setAlpha((int) (opacity * 2.55f));
        canvas.drawBitmap(upperBitmap, 0, 0, paint);

        return bitmapOverlay;
    }

    private static File saveBitmap(Context context, Bitmap bitmap) {
        File file = createOutputFile(context);
        try {
            Log.d("save", "file");

            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

            // Lets the media scanner index the new file so that it appears in gallery apps.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(scanIntent);
        } catch (Exception e) {
            Log.d("er", String.valueOf(e.getMessage()));
            // Any failure while writing or broadcasting yields null, which shareBitmap checks
            // before sharing.
            file = null;
        }
        return file;
    }

    public static File saveToGallery(Context context, Bitmap bitmap) {
        return saveBitmap(context,bitmap);
    }

    public static void shareBitmap(Context context, Bitmap bitmap) {
        File file = saveBitmap(context, bitmap);
        if (file != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The share text is the share_image string formatted with the app name, a
            // store-details link prefix and this package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_image, context.getString(R.string.app_name), "http://market.android.com/details?id=", context.getPackageName()));
            context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }
}
