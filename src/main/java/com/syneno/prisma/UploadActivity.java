/*
 * Takes the cropped picture named by the "imageUri" extra, uploads it to the photo service,
 * downloads the styled result and shows it blended over the original at the slider's opacity. The
 * steps chain through callbacks: onCreate decodes the original and asks SessionManager for a
 * session, uploadPhoto posts JPEG bytes, its handler parses the answer into a SavedPhoto and calls
 * downloadPhoto, and that handler decodes the result and calls blend. shownBitmap is only set by
 * showBitmap, so it always matches the ImageView, and save and share both use it. A failed
 * session, upload, parse or download toasts and leaves the original on screen.
 */
package com.syneno.prisma;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.photoeffect.prismaeffect.R;
import com.syneno.prisma.model.SavedPhoto;
import com.syneno.prisma.util.AdHelper;
import com.syneno.prisma.util.ApiClient;
import com.syneno.prisma.util.AppPreferences;
import com.syneno.prisma.util.BitmapLoader;
import com.syneno.prisma.util.ImageExporter;
import com.syneno.prisma.util.SessionManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import cz.msebera.android.httpclient.Header;

public class UploadActivity extends AppCompatActivity {

  ImageView imageView;
  SeekBar opacityBar;
  /**
   * originalBitmap is set once in onCreate; styledBitmap stays null until a download decodes,
   * which is what blend checks before doing anything.
   */
  Bitmap originalBitmap, styledBitmap, shownBitmap;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_upload);
    imageView = findViewById(R.id.image);
    opacityBar = findViewById(R.id.opacity);
    ((LinearLayout) findViewById(R.id.adHolder)).addView(AdHelper.createBannerAd(this));

    // The high-quality preference raises the bound on the picture's longer side from 1024 to 2048
    // pixels.
    int size = new AppPreferences(this).isHighQuality() ? 2048 : 1024;
    originalBitmap = BitmapLoader.decodeScaledBitmap(Uri.parse(getIntent().getStringExtra("imageUri")), getContentResolver(), size);
    // The loader returns null for a Uri it cannot read; finishing here, before any listener or
    // session request is set up, lets the later code assume originalBitmap is not null.
    if (originalBitmap == null) {
      Toast.makeText(this, R.string.load_failed, Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    // The original is shown first, so save and share have a picture while the service is still
    // working.
    showBitmap(originalBitmap);

    opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every progress change, including setProgress from code; until the styled
        // picture arrives, blend does nothing.
        blend();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    findViewById(R.id.save).setOnClickListener(view -> {
      // A non-null answer from saveToGallery counts as saved; what is saved is the current blend,
      // not the original.
      boolean saved = ImageExporter.saveToGallery(this, shownBitmap) != null;
      Toast.makeText(this, saved ? R.string.saved : R.string.save_failed, Toast.LENGTH_SHORT).show();
    });
    findViewById(R.id.share).setOnClickListener(view -> ImageExporter.shareBitmap(this, shownBitmap));

    SessionManager sessionManager = new SessionManager(this);
    // The callback gets true only for a complete session, and the id is read from the manager
    // after that.
    sessionManager.requestSession(complete -> {
      if (complete) {
        uploadPhoto(sessionManager.getSessionId());
      } else {
        showFailure();
      }
    });
  }

  private void uploadPhoto(String sessionId) {
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    // The decoded, scaled original is recompressed at quality 95, so the service receives that
    // bitmap rather than the file's own bytes.
    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
    ApiClient.uploadPhoto(this, sessionId, jpeg.toByteArray(), new FailureHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        try {
          // The answer must be JSON with a "data" object; a body that is not JSON, a missing field
          // or a bad insertTime makes fromJson throw, which lands in the catch and toasts.
          SavedPhoto photo = SavedPhoto.fromJson(new JSONObject(new String(body)).getJSONObject("data"));
          // filePath is a path relative to the service, which ApiClient.downloadPhoto appends to
          // AppConfig.apiUrl.
          downloadPhoto(photo.filePath);
        } catch (Exception e) {
          showFailure();
        }
      }
    });
  }

  private void downloadPhoto(String filePath) {
    ApiClient.downloadPhoto(filePath, new FailureHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        // decodeByteArray gives null for bytes that are not a picture; styledBitmap then stays
        // null, so the slider keeps doing nothing.
        styledBitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
        if (styledBitmap == null) {
          showFailure();
        } else {
          blend();
        }
      }
    });
  }

  // Blends the service's picture over the original at the slider's opacity, once it is there.
  private void blend() {
    if (styledBitmap != null) {
      // It always blends from originalBitmap, not from shownBitmap, so moving the slider back and
      // forth does not build on earlier blends; at progress 0 the original shows, as the tests
      // check.
      showBitmap(ImageExporter.overlayBitmap(originalBitmap, styledBitmap, opacityBar.getProgress()));
    }
  }

  private void showBitmap(Bitmap bitmap) {
    // Setting the field and the view together keeps save and share in step with what the user
    // sees.
    shownBitmap = bitmap;
    imageView.setImageBitmap(bitmap);
  }

  private void showFailure() {
    Toast.makeText(this, R.string.upload_failed, Toast.LENGTH_LONG).show();
  }

  // A refused request keeps the original shown.
  private abstract class FailureHandler extends AsyncHttpResponseHandler {
    /**
     * The library sends both connection errors and answers with a non-success status here, so
     * every request in the chain reports failure the same way and subclasses supply only
     * onSuccess.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
      showFailure();
    }
  }
}
