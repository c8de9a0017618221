/*
 * Checks the helper classes directly: BitmapLoader scaling, EXIF rotation and missing files;
 * ImageExporter when the app folder cannot be written; SessionManager and SavedPhoto on malformed
 * answers; AppPreferences flags and the ProductType codes. write makes blank JPEGs of a chosen
 * size in the cache directory.
 */
package com.syneno.prisma.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.photoeffect.prismaeffect.R;
import com.syneno.prisma.model.ProductType;
import com.syneno.prisma.model.SavedPhoto;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilitiesTest {
  Context context = RuntimeEnvironment.getApplication();

  Uri write(int width, int height) throws Exception {
    // Files are named by size, so a second write of 300×200 overwrites the first one.
    File file = new File(context.getCacheDir(), width + "x" + height + ".jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return Uri.fromFile(file);
  }

  @Test
  public void bitmapLoaderScalesDownOnlyAndFollowsExifRotation() throws Exception {
    // A bound of 1000 scales the longer side down to 1000 and keeps the ratio: 1000 × 1000 / 2500
    // gives a height of 400.
    Bitmap large = BitmapLoader.decodeScaledBitmap(write(2500, 1000), context.getContentResolver(), 1000);
    assertEquals(1000, large.getWidth());
    assertEquals(400, large.getHeight());
    // A picture smaller than the bound is not scaled up, so 300 stays 300.
    Bitmap small = BitmapLoader.decodeScaledBitmap(write(300, 200), context.getContentResolver(), 1000);
    assertEquals(300, small.getWidth());

    Uri rotated = write(300, 200);
    ExifInterface exif = new ExifInterface(rotated.getPath());
    // An EXIF rotation of 90 degrees makes the loader turn the picture, so the 300×200 file comes
    // back 200 wide.
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
    exif.saveAttributes();
    assertEquals(200, BitmapLoader.decodeScaledBitmap(rotated, context.getContentResolver(), 1000).getWidth());

    // A file that is missing gives null rather than an exception.
    assertNull(BitmapLoader.decodeScaledBitmap(Uri.fromFile(new File("/missing.jpg")), context.getContentResolver(), 1000));
    // For a file Uri, the display name is the file's path.
    assertEquals(rotated.getPath(), BitmapLoader.getDisplayName(rotated, context.getContentResolver()));
  }

  @Test
  public void shareStartsNothingWhenThePictureCannotBeWritten() throws Exception {
    // A file where the app folder should be: nothing can be written into it.
    new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).createNewFile();
    // When writing fails, no share intent is started.
    ImageExporter.shareBitmap(context, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void sessionAndPhotoAnswersThatAreNotWhole() throws Exception {
    boolean[] result = {true};
    // SessionResponseHandler is an inner class, so it needs a SessionManager instance; result
    // starts true so that a report of false is visible.
    new SessionManager(context).new SessionResponseHandler(complete -> result[0] = complete)
            .onSuccess(200, null, "no json".getBytes());
    assertFalse(result[0]);

    // A complete photo object parses and keeps its filePath.
    JSONObject photo = new JSONObject("{\"id\":1,\"filePath\":\"photos/1.jpg\",\"title\":\"t\",\"insertTime\":\"2026-12-12 10:00:00\"}");
    assertEquals("photos/1.jpg", SavedPhoto.fromJson(photo).filePath);
    photo.put("insertTime", "yesterday");
    try {
      SavedPhoto.fromJson(photo);
      throw new AssertionError("a bad insertTime is accepted");
    } catch (ParseException expected) {
    }
    // insertTime is still unparseable here, so the expected JSONException shows the title is read
    // before the date is parsed.
    photo.remove("title");
    try {
      SavedPhoto.fromJson(photo);
      throw new AssertionError("a missing title is accepted");
    } catch (JSONException expected) {
    }
  }

  @Test
  public void preferencesAndProductCodes() {
    AppPreferences preferences = new AppPreferences(context);
    assertFalse(preferences.isHighQuality());
    // The same instance sees the change after commit, so the flag is read from the default
    // preferences on each call, not cached when the object is built.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_high_quality", true).commit();
    assertTrue(preferences.isHighQuality());
    preferences.setPremium(true);
    // A fresh instance reads premium as true, so setPremium stores the value in the preferences.
    assertTrue(new AppPreferences(context).isPremium());

    // Each product type's string form is its short code.
    assertEquals("n p pt pthd", ProductType.NORMAL + " " + ProductType.PREMIUM + " " + ProductType.PRINT + " " + ProductType.PRINT_HD);
  }
}
