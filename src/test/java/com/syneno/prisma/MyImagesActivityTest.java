/*
 * Checks the saved-pictures grid against real files in Robolectric's external storage: two
 * pictures saved through ImageExporter appear newest first with a decoded thumbnail, and with
 * nothing saved only the empty word shows. Native graphics mode lets the saved JPEGs be decoded
 * back into bitmaps.
 */
package com.syneno.prisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.photoeffect.prismaeffect.R;
import com.syneno.prisma.util.ImageExporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImagesActivityTest {

  @Test
  public void listsTheSavedPicturesNewestFirst() {
    Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    ImageExporter.saveToGallery(RuntimeEnvironment.getApplication(), picture);
    // Moves the main looper's clock a second between the two saves; the test then expects two
    // separate files.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    ImageExporter.saveToGallery(RuntimeEnvironment.getApplication(), picture);
    // The folder name is spelled out here, so it has to match the app_name string the activity
    // uses.
    File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Art").listFiles();
    assertEquals(2, saved.length);
    // listFiles gives no set order, so the times are set explicitly: saved[1], at 2,000,000 ms, is
    // the newer file and must come first.
    saved[0].setLastModified(1_000_000);
    saved[1].setLastModified(2_000_000);

    MyImagesActivity activity = Robolectric.buildActivity(MyImagesActivity.class).setup().get();
    GridView grid = activity.findViewById(R.id.grid);
    assertEquals(View.VISIBLE, grid.getVisibility());
    // With items present, the grid shows and its empty view is hidden.
    assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    assertEquals(2, grid.getAdapter().getCount());
    assertEquals(saved[1], grid.getAdapter().getItem(0));
    // With no view to reuse, getView builds a new ImageView, and its drawable is set only if the
    // file decoded.
    assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());
  }

  @Test
  public void showsTheWordWithoutPictures() {
    // Nothing is saved in this test, so the folder is missing or empty and the adapter gets an
    // empty array.
    MyImagesActivity activity = Robolectric.buildActivity(MyImagesActivity.class).setup().get();
    assertEquals(View.GONE, activity.findViewById(R.id.grid).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
  }
}
