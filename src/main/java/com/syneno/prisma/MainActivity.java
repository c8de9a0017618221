/*
 * Home screen of a photo app: onCreate builds a chained entry sequence over its buttons, and each
 * later click is routed to an action only when a network connection is found. The actions are the
 * gallery picker, the camera, saved images, store and social links, a premium offer, or sharing a
 * bundled header image. Picked or captured images come back through onActivityResult into the crop
 * screen, whose result is handed to UploadActivity. Permission request codes 1 (gallery storage),
 * 2 (camera plus storage) and 6 (share storage) are mapped back to the same actions in
 * onRequestPermissionsResult. cameraImageUri is shared by openCamera, onActivityResult and the
 * saved state, and selectedSku by the subscription dialog and the billing listener.
 */
package com.syneno.prisma;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import c.a.a.a.a.g_2;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.photoeffect.prismaeffect.R;
import com.syneno.prisma.util.AdHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

  Button premiumButton;
  NiftyDialogBuilder premiumDialog;
  Dialog exitDialog;

  AdView adView;
  ImageView shareButton, instagramButton, facebookButton;
  LinearLayout galleryLayout, cameraLayout, albumLayout, adLayout, moreAppsLayout;
  /**
   * File URI of the pending camera capture, set by openCamera before the capture intent starts and
   * read in onActivityResult when the result intent carries no data.
   */
  private Uri cameraImageUri;

  private TextView yesButton;
  private TextView noButton;
  CoordinatorLayout parentLayout;
  Snackbar internetSnackbar;
  /**
   * Set by the first offline back press and cleared by a task posted for 2000 ms later, so only a
   * second press inside that window leaves the screen.
   */
  Boolean exitPressedOnce = Boolean.FALSE;

  /**
   * Assigned in onCreate; showSubscriptionDialog and the listener's d callback both call into it,
   * so neither may run before onCreate has set it.
   */
  c.a.a.a.a.c_2 billingProcessor;
  /**
   * Static, filled from string resources in onCreate just before the constructor call that takes
   * them, together with merchantId.
   */
  private static String billingLicenseKey;
  private static String merchantId;

  /**
   * Of the link openers, only this one catches a missing handler and turns it into a toast;
   * openFacebook, openInstagram and rateApp let ActivityNotFoundException propagate.
   */
  private void openGooglePlay() {
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.googlePlayUrl)));
    } catch (ActivityNotFoundException anfe) {
      Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
    }
  }

  private void openFacebook() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_link))));
  }

  private void openInstagram() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.instagram_link))));
  }

  /**
   * Reconfigures the single builder instance taken in onCreate on every call before showing it;
   * the second button dismisses it and hands over to showSubscriptionDialog.
   */
  private void showPremiumDialog() {
    premiumDialog.withDialogColor(Color.GRAY);
    premiumDialog.withDividerColor(Color.WHITE);
    premiumDialog.withTitleColor(Color.WHITE);
    premiumDialog.withTitle(getString(R.string.vip_membership));
    premiumDialog.withMessage(getString(R.string.vip_content));
    premiumDialog.withDuration(400);
    premiumDialog.withEffect(Effectstype.Fliph);
    premiumDialog.isCancelableOnTouchOutside(true);
    premiumDialog.withButton1Text(getString(R.string.cancel));
    premiumDialog.withButton2Text(getString(R.string.buy));
    premiumDialog.setButton1Click(view -> premiumDialog.dismiss());
    premiumDialog.setButton2Click(view -> {
      premiumDialog.dismiss();
      showSubscriptionDialog();
    });
    premiumDialog.show();
  }

  /**
   * Uses the market: scheme with the running package name, so the store app opens this app's own
   * details page.
   */
  private void rateApp() {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
  }

  /**
   * Shares only with storage write access; otherwise it asks with request code 6, and
   * onRequestPermissionsResult calls this method again on a grant.
   */
  private void shareImage() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      saveAndShareImage(this, R.drawable.header, "Header.png");
    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
    }
  }

  private void pickImageFromGallery() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    // Request code 101 is matched in onActivityResult together with the camera's code 100.
    startActivityForResult(intent, 101);
  }

  private void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  void openCamera() {
    // From API 23 both camera and storage must already be granted, else request code 2 is sent and
    // onRequestPermissionsResult retries; below API 23 the capture starts at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
              checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
      } else {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles image capture nothing happens, and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
          try {
            File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The photo goes to a new temp file named IMG_ plus a generated middle part plus .jpg
            // in the app's external Pictures directory; on IOException the trace is printed and no
            // capture starts.
            File imageFile = File.createTempFile("IMG_", ".jpg", storageDirectory);
            cameraImageUri = Uri.fromFile(imageFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(takePictureIntent, 100);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
        try {
          File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
          File imageFile = File.createTempFile("IMG_", ".jpg", storageDirectory);
          cameraImageUri = Uri.fromFile(imageFile);
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
          startActivityForResult(takePictureIntent, 100);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * An existing file at the target path is shared as it is; otherwise the drawable is decoded,
   * written to that path and then shared. Exceptions outside the first write block, including no
   * app to take the send intent, end in the share_google_plus_not_installed toast.
   */
  public void saveAndShareImage(Context context, int drawableId, String fileName) {
    //Save bitmap to external directory
    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + fileName;
    File file = new File(filePath);
    try {
      if (file.exists()) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The reused file is shared with AppConfig.shareTextPrefix followed by the package name as
        // text.
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareTextPrefix + getPackageName());
        shareIntent.setType("image/png");
        Log.d("output ready", file.getAbsolutePath());
        context.startActivity(shareIntent);
      } else {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableId);

        // Errors here are only printed, because the PNG pass below opens the same file again and
        // replaces whatever this pass wrote.
        try (FileOutputStream jpegOut = new FileOutputStream(file)) {
          icon.compress(Bitmap.CompressFormat.JPEG, 100, jpegOut);
          jpegOut.flush();
        } catch (Exception e) {
          e.printStackTrace();
        }

        // FileOutputStream truncates on open, so the file ends holding PNG data, matching the
        // image/png type set on the intent.
        try (FileOutputStream pngOut = new FileOutputStream(file)) {
          icon.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
          pngOut.flush();
        }
        // Readable by every user, not only the owner, so the receiving app can open the file URI.
        file.setReadable(true, false);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("image/png");
        Log.d("output", file.getAbsolutePath());
        context.startActivity(shareIntent);
      }
    } catch (Exception e) {
      Toast.makeText(context, getString(R.string.share_google_plus_not_installed), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Set by the subscription dialog and read both when its continue button is pressed and again in
   * the billing listener's d callback.
   */
  String selectedSku;

  public void showSubscriptionDialog() {
    // Reset here because the list below opens with row 0 checked, so pressing continue without
    // touching the list uses the 1-day SKU.
    selectedSku = getString(R.string.subscription_period_1day_sku);
    final CharSequence items[] = new CharSequence[]{
            getString(R.string.subscription_period_1day),
            getString(R.string.subscription_period_7day),
            getString(R.string.subscription_period_30day)
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setTitle(R.string.subscription_period_prompt);
    // which is the tapped row index: 0, 1 and 2 map to the 1, 7 and 30 day SKUs, and any other
    // value keeps the current one.
    builder.setSingleChoiceItems(items, 0, (dialog, which) -> {
      switch (which) {
        case 0:
          selectedSku = getString(R.string.subscription_period_1day_sku);
          break;
        case 1:
          selectedSku = getString(R.string.subscription_period_7day_sku);
          break;
        case 2:
          selectedSku = getString(R.string.subscription_period_30day_sku);
          break;
        default:
          break;
      }
    });
    builder.setPositiveButton(R.string.subscription_prompt_continue, (dialog, which) -> {
      // Passes this activity and the currently chosen SKU to billingProcessor.B.
      billingProcessor.B(MainActivity.this, selectedSku);
    });
    // Empty listener: AlertDialog buttons close the dialog on their own, so cancel needs no code.
    builder.setNegativeButton(R.string.subscription_prompt_cancel, (dialog, which) -> {

    });
    builder.setIcon(R.mipmap.ic_launcher);
    builder.create().show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    Log.d(String.valueOf(requestCode), "val");
    // Only the crop result and codes 100 and 101 are handled; any other request code falls through
    // the switch untouched.
    switch (requestCode) {
      // result of the crop screen
      case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
        CropImageView.CropResult imageCrop = CropImage.getActivityResult(imageReturnedIntent);
        // A cancelled crop or a missing crop result does nothing, and no upload screen opens.
        if (resultCode == RESULT_OK && imageCrop != null) {
          Intent uploadIntent = new Intent(MainActivity.this, UploadActivity.class);
          // The crop result's g() value goes to UploadActivity as a string under the key imageUri.
          uploadIntent.putExtra("imageUri", imageCrop.g().toString());
          Log.d("imageuri", imageCrop.g().toString());
          startActivity(uploadIntent);
        }
        break;
      // Code 100 comes from openCamera and 101 from pickImageFromGallery, and both take the same
      // path into the crop screen.
      case 100:
      case 101:
        if (resultCode == RESULT_OK) {
          Uri imageUri;
          // A gallery pick returns its URI as data; a capture written to EXTRA_OUTPUT may return
          // no data, so the URI kept by openCamera is used instead.
          if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
            imageUri = imageReturnedIntent.getData();
          } else {
            imageUri = cameraImageUri;
            Log.d("imageuri", String.valueOf(imageUri));
          }
          // Stays null if the camera was never started from this screen, in which case no crop
          // screen opens.
          if (imageUri != null) {
            // Builds the crop request from the chosen URI, applies c(1, 2) and d(false), and
            // passes this activity to e.
            CropImage.ActivityBuilder cropImage = CropImage.activity(imageUri);
            cropImage.c(1, 2);
            cropImage.d(false);
            cropImage.e(MainActivity.this);
          }
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Online, back only opens the exit dialog, whose yes button finishes the activity; offline,
    // two presses within 2000 ms are needed.
    if (AdHelper.hasNetworkConnection(this)) {
      exitDialog.show();
    } else {
      if (exitPressedOnce) {
        super.onBackPressed();
      } else {
        exitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT)
                .show();
        // Handler() binds to the calling thread's looper, the main one here, so the reset runs on
        // the UI thread.
        new Handler().postDelayed(() -> exitPressedOnce = false, 2000);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Offline, every tap only shows the retry snackbar and no action runs.
    if (!AdHelper.hasNetworkConnection(this)) {
      internetSnackbar.show();
    } else {
      c.b.a.a.a_2 animator;
      switch (view.getId()) {
        case R.id.ll_gallery:
          Log.d("calls", "ll_gallery");
          // Each known view is wrapped by c.b.a.a.d_2.h and configured, and its action runs from
          // x0 of the object passed to l.
          animator = c.b.a.a.d_2.h(findViewById(R.id.ll_gallery));
          animator.r();
          animator.d(500);
          animator.l(new c.b.a.a.c_2() {
            @Override
            public void x0() {
              // Below API 23 no runtime check is made; otherwise storage must be granted, else
              // request code 1 goes to onRequestPermissionsResult.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission
                      .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
              } else if (checkSelfPermission(Manifest.permission
                      .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
              }
            }
          });

          break;
        case R.id.ll_camera:
          animator = c.b.a.a.d_2.h(cameraLayout);
          animator.r();
          animator.d(500);
          animator.l(new c.b.a.a.c_2() {
            @Override
            public void x0() {
              openCamera();
            }
          });
          break;
        case R.id.ll_album:
          animator = c.b.a.a.d_2.h(albumLayout);
          animator.r();
          animator.d(500);
          animator.l(new c.b.a.a.c_2() {
            @Override
            public void x0() {
              if (AdHelper.hasNetworkConnection(MainActivity.this)) {
                // The interstitial is shown only when a connection is found again at callback
                // time, and MyImagesActivity opens either way.
                AdHelper.showInterstitialAd(MainActivity.this);
              }
              startActivity(new Intent(MainActivity.this, MyImagesActivity.class));
            }
          });
          break;
        case R.id.ll_More_Apps:
          animator = c.b.a.a.d_2.h(moreAppsLayout);
          animator.r();
          animator.d(500);
          animator.l(new c.b.a.a.c_2() {
            @Override
            public void x0() {
              openGooglePlay();
            }
          });
          break;
        case R.id.btn_premium:
          animator = c.b.a.a.d_2.h(premiumButton);
          animator.r();
          animator.d(500);
          animator.l(new c.b.a.a.c_2() {
            @Override
            public void x0() {
              showPremiumDialog();
            }
          });
          break;
        case R.id.btnInstagram:
          animator = c.b.a.a.d_2.h(instagramButton);
          animator.r();
          animator.d(500);
          animator.l(new c.b.a.a.c_2() {
            @Override
            public void x0() {
              // Starts two activities in a row: the Instagram link and then this app's store page.
              openInstagram();
              rateApp();
            }
          });
          break;
        case R.id.btnFacebook:
          animator = c.b.a.a.d_2.h(facebookButton);
          animator.r();
          animator.d(500);
          animator.l(new c.b.a.a.c_2() {
            @Override
            public void x0() {
              openFacebook();
            }
          });
          break;
        case R.id.btnShare:
          animator = c.b.a.a.d_2.h(shareButton);
          animator.r();
          // Unlike the other buttons, this one uses 1000 instead of 500, leaves x0 empty and runs
          // the share from d0 of the object passed to k.
          animator.d(1000);
          animator.l(new c.b.a.a.c_2() {
            @Override
            public void x0() {
            }
          });
          animator.k(new c.b.a.a.b_2() {
            @Override
            public void d0() {
              shareImage();
            }
          });
          break;
        default:
          // Unknown ids return here, so q below is called only for the eight handled views.
          return;
      }
      animator.q();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    if (savedInstanceState != null) {
      // Reads back the key written by onSaveInstanceState, so a capture result arriving after
      // re-creation still finds its file.
      cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
    }
    // Keeps the display on for as long as this window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    adView = findViewById(R.id.adViewBig);
    adView.loadAd(new AdRequest.Builder().build());

    AdHelper.loadInterstitialAd(this);

    parentLayout = findViewById(R.id.lin_parent);
    // Built once here and reused by onClick each time a tap finds no connection.
    internetSnackbar = Snackbar.make(parentLayout, getString(R.string.nointernate), Snackbar.LENGTH_SHORT);
    internetSnackbar.setAction(R.string.retry, view -> {
      Log.d("isinternet", String.valueOf(AdHelper.hasNetworkConnection(MainActivity.this)));
      if (AdHelper.hasNetworkConnection(MainActivity.this)) {
        // When a connection is back, the retry action simply closes the snackbar.
        internetSnackbar.dismiss();
      } else {
        // The action dismisses the snackbar once this listener returns, so it is shown again after
        // that dismissal has removed its view.
        internetSnackbar.addCallback(new Snackbar.Callback() {
          @Override
          public void onDismissed(Snackbar snackbar, int event) {
            snackbar.removeCallback(this);
            parentLayout.post(snackbar::show);
          }
        });
      }
    });
    internetSnackbar.setActionTextColor(Color.WHITE);

    exitDialog = new Dialog(this, R.style.WideDialog);
    exitDialog.setContentView(R.layout.activity_exit);
    // Back presses and outside touches can't close the exit dialog, so only its yes and no buttons
    // do.
    exitDialog.setCancelable(false);

    yesButton = exitDialog.findViewById(R.id.btnYes);
    noButton = exitDialog.findViewById(R.id.btnNo);

    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitDialog.dismiss();
        finish();
      }
    });

    noButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitDialog.dismiss();
      }
    });

    // The exit dialog's ad slot is filled once, by the connectivity found at creation: a large
    // banner when online, otherwise the header drawable as background.
    adLayout = exitDialog.findViewById(R.id.lad);

    if (AdHelper.hasNetworkConnection(this)) {
      adLayout.addView(AdHelper.createLargeBannerAd(this));
    } else {
      adLayout.setBackgroundResource(R.drawable.header);
    }

    billingLicenseKey = getString(R.string.billingProcessorKey);
    merchantId = getString(R.string.merchantId);

    // Checked before the constructor; when false only a toast is shown and creation goes on.
    if (!c.a.a.a.a.c_2.s(this)) {
      showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
    }

    // Most callbacks only toast or log; a logs every SKU from x() and y(), and d also passes
    // selectedSku to billingProcessor.n.
    billingProcessor = new c.a.a.a.a.c_2(this, billingLicenseKey, merchantId, new c.a.a.a.a.c_2.c_3() {
      @Override
      public void a() {
        showToast("onPurchaseHistoryRestored");
        for (String sku : billingProcessor.x())
          Log.d("AsyncHttpClient", "Owned Managed Product: " + sku);
        for (String sku : billingProcessor.y())
          Log.d("AsyncHttpClient", "Owned Subscription: " + sku);
      }

      @Override
      public void b(int errorCode, Throwable error) {
        showToast("onBillingError: " + Integer.toString(errorCode));
      }

      @Override
      public void c() {
        showToast("onBillingInitialized");
      }

      @Override
      public void d(String productId, g_2 details) {
        billingProcessor.n(selectedSku);
        showToast("onProductPurchased: " + productId);
        showToast("onProductPurchased Transaction: " + details.toString());
      }
    });

    // The same builder is reused by each showPremiumDialog call.
    premiumDialog = NiftyDialogBuilder.getInstance(this);

    premiumButton = findViewById(R.id.btn_premium);
    albumLayout = findViewById(R.id.ll_album);
    cameraLayout = findViewById(R.id.ll_camera);
    galleryLayout = findViewById(R.id.ll_gallery);
    moreAppsLayout = findViewById(R.id.ll_More_Apps);

    instagramButton = findViewById(R.id.btnInstagram);
    facebookButton = findViewById(R.id.btnFacebook);
    shareButton = findViewById(R.id.btnShare);

    // The seven views start invisible, and each one is made visible in d0 of the object passed to
    // k in the chain below.
    galleryLayout.setVisibility(View.INVISIBLE);
    cameraLayout.setVisibility(View.INVISIBLE);
    albumLayout.setVisibility(View.INVISIBLE);
    moreAppsLayout.setVisibility(View.INVISIBLE);
    instagramButton.setVisibility(View.INVISIBLE);
    facebookButton.setVisibility(View.INVISIBLE);
    shareButton.setVisibility(View.INVISIBLE);

    // Each x0 creates the next view's object, giving the fixed order gallery, camera, album, more
    // apps, Instagram, Facebook, share, premium; only galleryAnim.q() is called directly here.
    c.b.a.a.a_2 galleryAnim = c.b.a.a.d_2.h(galleryLayout);
    galleryAnim.b();
    galleryAnim.d(400);
    galleryAnim.k(new c.b.a.a.b_2() {
      @Override
      public void d0() {
        Log.d("Animation", "start");
        // Only this callback wraps the change in runOnUiThread; the later ones set visibility
        // directly.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            galleryLayout.setVisibility(View.VISIBLE);
          }
        });

      }
    });
    galleryAnim.l(new c.b.a.a.c_2() {
      @Override
      public void x0() {
        c.b.a.a.a_2 cameraAnim = c.b.a.a.d_2.h(cameraLayout);
        cameraAnim.b();
        cameraAnim.d(400);
        cameraAnim.k(new c.b.a.a.b_2() {
          @Override
          public void d0() {
            cameraLayout.setVisibility(View.VISIBLE);
          }
        });
        cameraAnim.l(new c.b.a.a.c_2() {
          @Override
          public void x0() {
            c.b.a.a.a_2 albumAnim = c.b.a.a.d_2.h(albumLayout);
            albumAnim.b();
            albumAnim.d(400);
            albumAnim.k(new c.b.a.a.b_2() {
              @Override
              public void d0() {
                albumLayout.setVisibility(View.VISIBLE);
              }
            });
            albumAnim.l(new c.b.a.a.c_2() {
              @Override
              public void x0() {
                c.b.a.a.a_2 moreAppsAnim = c.b.a.a.d_2.h(moreAppsLayout);
                moreAppsAnim.b();
                moreAppsAnim.d(400);
                moreAppsAnim.k(new c.b.a.a.b_2() {
                  @Override
                  public void d0() {
                    moreAppsLayout.setVisibility(View.VISIBLE);
                  }
                });
                moreAppsAnim.l(new c.b.a.a.c_2() {
                  @Override
                  public void x0() {
                    c.b.a.a.a_2 instagramAnim = c.b.a.a.d_2.h(instagramButton);
                    // The three icon buttons use e() with 300, while the four layouts above use
                    // b() with 400.
                    instagramAnim.e();
                    instagramAnim.d(300);
                    instagramAnim.k(new c.b.a.a.b_2() {
                      @Override
                      public void d0() {
                        instagramButton.setVisibility(View.VISIBLE);
                      }
                    });
                    instagramAnim.l(new c.b.a.a.c_2() {
                      @Override
                      public void x0() {
                        c.b.a.a.a_2 facebookAnim = c.b.a.a.d_2.h(facebookButton);
                        facebookAnim.e();
                        facebookAnim.d(300);
                        facebookAnim.k(new c.b.a.a.b_2() {
                          @Override
                          public void d0() {
                            facebookButton.setVisibility(View.VISIBLE);
                          }
                        });
                        facebookAnim.l(new c.b.a.a.c_2() {
                          @Override
                          public void x0() {
                            c.b.a.a.a_2 shareAnim = c.b.a.a.d_2.h(shareButton);
                            shareAnim.e();
                            shareAnim.d(300);
                            shareAnim.k(new c.b.a.a.b_2() {
                              @Override
                              public void d0() {
                                shareButton.setVisibility(View.VISIBLE);
                              }
                            });
                            shareAnim.l(new c.b.a.a.c_2() {
                              @Override
                              public void x0() {
                                c.b.a.a.a_2 premiumAnim = c.b.a.a.d_2.h(premiumButton);
                                // Its k and l listeners are empty, so the chain ends here and
                                // premiumButton's visibility is never changed by it.
                                premiumAnim.j();
                                premiumAnim.d(400);
                                premiumAnim.k(new c.b.a.a.b_2() {
                                  @Override
                                  public void d0() {

                                  }
                                });
                                premiumAnim.l(new c.b.a.a.c_2() {
                                  @Override
                                  public void x0() {

                                  }
                                });
                                premiumAnim.q();
                              }
                            });
                            shareAnim.q();
                          }
                        });
                        facebookAnim.q();
                      }
                    });
                    instagramAnim.q();
                  }
                });
                moreAppsAnim.q();
              }
            });
            albumAnim.q();
          }
        });
        cameraAnim.q();
      }
    });
    galleryAnim.q();

  }

  /**
   * checkSelfPermission and shouldShowRequestPermissionRationale on Activity are API 23 calls, and
   * codes 1 and 2 are sent only from API 23 on.
   */
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // A cancelled request has no results.
    if (grantResults.length == 0) {
      return;
    }
    // Each grant reruns the action that asked: 1 the gallery pick, 2 the camera, 6 the share.
    switch (requestCode) {
      case 1:
        // On denial the storage permission is asked for again while still not granted, unless it
        // was denied for good.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          pickImageFromGallery();
        } else {
          if (checkSelfPermission(Manifest.permission
                  .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                  shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
          }
        }
        break;
      case 2:
        // Either grant is enough to call openCamera again, and openCamera then checks both
        // permissions and asks again if one is missing.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          openCamera();
        } else {
          // A new request is made only when both camera and storage are still denied and one of
          // them was not denied for good.
          if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                  checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                  (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
                          shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
          }
        }
        break;
      case 6:
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          shareImage();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          // Sharing asks again for storage every time the result is not a grant, unless it was
          // denied for good.
          ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
        }
        break;
    }
  }


  // Kept for a capture that ends after this screen was made anew, such as on turning the phone.
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores null when no capture has started; onCreate then restores null as well.
    outState.putParcelable("cameraImageUri", cameraImageUri);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }


}
