/*
 * Runs UploadActivity end to end against a local PhotoServer, started before each test and stopped
 * after it, with AppConfig.apiUrl pointed at it. open writes a solid-colored JPEG and starts the
 * screen on it; waitFor polls, because the HTTP answers arrive on other threads and are posted to
 * the main looper. Checks compare the center pixel with the expected colors within a tolerance,
 * since JPEG compression shifts channel values slightly.
 */
package com.syneno.prisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import com.photoeffect.prismaeffect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.PhotoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadActivityTest {
  /**
   * The original's solid color, which every pixel of the test picture gets.
   */
  static final int ORIGINAL = Color.rgb(100, 150, 200);
  // Each channel posterized to four levels by the photo service.
  static final int STYLED = Color.rgb(85, 170, 255);

  PhotoServer server;

  @Before
  public void startService() throws Exception {
    server = new PhotoServer(0);
    server.start();
    // The URL is built from the port the server reports, so no fixed port is assumed.
    AppConfig.apiUrl = "http://127.0.0.1:" + server.port() + "/";
  }

  @After
  public void stopService() {
    server.stop();
  }

  static UploadActivity open() throws Exception {
    // 40×80 has the 1:2 shape the crop screen asks for.
    Bitmap picture = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
    picture.eraseColor(ORIGINAL);
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Quality 100 keeps the decoded color close to ORIGINAL.
      picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
            .putExtra("imageUri", Uri.fromFile(file).toString());
    // setup runs onCreate through onResume, which decodes the file and sends the session request.
    return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls up to 200 times at 50 ms, about ten seconds, running posted main-looper work on each
    // pass and stopping early once done; the assert after the loop fails the test on timeout.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  static void assertColor(int expected, Bitmap bitmap) {
    int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    // Shifts of 0, 8 and 16 compare blue, green and red, skipping alpha; each channel may differ
    // by up to 6, so an expected red of 100 passes at 104 and fails at 107.
    for (int shift = 0; shift <= 16; shift += 8) {
      assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 6);
    }
  }

  @Test
  public void uploadBlendsTheStyledPictureAndSavesAndSharesIt() throws Exception {
    UploadActivity activity = open();
    waitFor(() -> activity.styledBitmap != null);
    // At the slider's starting position the shown picture has the styled color.
    assertColor(STYLED, activity.shownBitmap);
    SeekBar opacity = activity.findViewById(R.id.opacity);
    // setProgress calls the listener at once, and at 0 the blend is the original.
    opacity.setProgress(0);
    assertColor(ORIGINAL, activity.shownBitmap);

    activity.findViewById(R.id.save).performClick();
    File[] saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).listFiles();
    // One save makes exactly one file in the app folder.
    assertEquals(1, saved.length);
    try (FileInputStream in = new FileInputStream(saved[0])) {
      assertNotNull(BitmapFactory.decodeStream(in));
    }

    activity.findViewById(R.id.share).performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    // Share starts a chooser that wraps the send intent, whose stream must point at a file that
    // exists.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertTrue(new File(stream.getPath()).exists());
  }

  @Test
  public void serviceDownToastsAndKeepsTheOriginal() throws Exception {
    // Stopping the server before the screen opens makes the session request fail, so the failure
    // toast is what waitFor waits for.
    server.stop();
    UploadActivity activity = open();
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals(activity.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
    assertNotNull(activity.shownBitmap);
    // After the failure, the original is still what is shown.
    assertColor(ORIGINAL, activity.shownBitmap);
  }
}
