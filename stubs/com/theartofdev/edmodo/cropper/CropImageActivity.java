// Stand-in for the image cropping library's screen: shows the picture and a Crop button, which
// cuts the largest centred area of the requested ratio, writes it as JPEG to the app's cache and
// returns its Uri. Back cancels.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            picture = null;
        }
        if (picture == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(picture);
        layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(view -> crop());
        layout.addView(crop);
        setContentView(layout);
    }

    /**
     * Unlike the cropping library, where the user drags and resizes a crop window, this always
     * cuts the largest centred area at the requested ratio and never reads FIXED_ASPECT_RATIO.
     */
    private void crop() {
        int ratioX = getIntent().getIntExtra(CropImage.ASPECT_RATIO_X, 1);
        int ratioY = getIntent().getIntExtra(CropImage.ASPECT_RATIO_Y, 1);
        int width = Math.min(picture.getWidth(), picture.getHeight() * ratioX / ratioY);
        int height = width * ratioY / ratioX;
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
