/*
 * Shows the JPEG pictures in the app-named folder on external storage as a grid of thumbnails,
 * newest first. onCreate lists the folder, sorts the files by modification time and hands the
 * array to an ArrayAdapter whose getView decodes each file through BitmapLoader into an ImageView.
 * When the folder has no pictures or cannot be listed, the grid's empty view shows instead.
 */
package com.syneno.prisma;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.photoeffect.prismaeffect.R;
import com.syneno.prisma.util.BitmapLoader;

import java.io.File;
import java.util.Arrays;

public class MyImagesActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_images);
    GridView gridView = findViewById(R.id.grid);
    // The word shows instead of the grid while it has no pictures.
    gridView.setEmptyView(findViewById(R.id.empty));

    // The folder ImageExporter saves into.
    File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name))
            .listFiles((dir, name) -> name.endsWith(".jpg"));
    // listFiles gives null when the folder does not exist or cannot be read, as before anything is
    // saved; an empty array keeps the sort and the adapter working, so the empty view appears.
    if (files == null) {
      files = new File[0];
    }
    // Comparing second against first sorts in descending order: a file changed at 2,000,000 ms
    // comes before one changed at 1,000,000 ms.
    Arrays.sort(files, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));

    // Resource id 0 is enough here because getView is overridden and builds its own views, so the
    // adapter never inflates a layout.
    gridView.setAdapter(new ArrayAdapter<File>(this, 0, files) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the view the grid hands back when it is an ImageView; otherwise it makes a new
        // one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        // The 256 bounds the longer side of the decoded thumbnail, as the loader's tests show for
        // a bound of 1000, where 2500×1000 becomes 1000×400.
        imageView.setImageBitmap(BitmapLoader.decodeScaledBitmap(Uri.fromFile(getItem(position)), getContentResolver(), 256));
        return imageView;
      }
    });
  }
}
