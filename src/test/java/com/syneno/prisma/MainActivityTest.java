/*
 * Drives MainActivity under Robolectric through each menu entry and checks what it starts:
 * permission requests, the picker, the crop and upload screens, store and social links, the share
 * intent and the premium dialogs, plus back-press and offline handling. The shared helpers start
 * the screen and run the main looper for a fixed five seconds, so delayed work such as the start
 * animations has finished before the asserts. The @After hook resets the static paying flag,
 * because static state outlives a single test.
 */
package com.syneno.prisma;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.photoeffect.prismaeffect.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The eight clickable menu views; LaunchApp walks the same array.
   */
  static final int[] MENU = {R.id.ll_gallery, R.id.ll_camera, R.id.ll_album, R.id.ll_More_Apps,
          R.id.btnInstagram, R.id.btnFacebook, R.id.btnShare, R.id.btn_premium};
  /**
   * requestPermissions starts the system dialog as an activity with this action, so a permission
   * request shows up among the started intents.
   */
  static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

  static MainActivity start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return activity;
  }

  static void idle() {
    // Robolectric's main looper is paused, so idleFor moves its clock forward five seconds and
    // runs everything that falls due in that span; tests that need finer timing call idleFor
    // themselves.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
  }

  static void tap(Activity activity, int id) {
    // Idling after the click lets work posted by the click handler run before anything is
    // asserted.
    activity.findViewById(id).performClick();
    idle();
  }

  static void goOffline(Context context) {
    // Type 0 is the mobile network; replacing its info with a disconnected entry is what the
    // offline tests use to make the screen see no connection.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(0,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 0, 0, true, NetworkInfo.State.DISCONNECTED));
  }

  @After
  public void unpaid() {
    // The flag is static, so a test that sets it true would otherwise leak that value into later
    // tests.
    c.a.a.a.a.c_2.paying = false;
  }

  @Test
  public void startShowsTheMenuThroughTheAnimationChain() {
    // A wifi-only device has no mobile network info.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    // The service is taken from the not yet created activity, so the shadow is set up before
    // onCreate looks at the network.
    ConnectivityManager network = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
    // No mobile info and a connected type 1 (wifi) entry; the test then expects the same menu and
    // exit-dialog ad as when online.
    shadowOf(network).setNetworkInfo(0, null);
    shadowOf(network).setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
    MainActivity activity = controller.setup().get();
    idle();
    // The exit dialog is built at start, and its ad holder already has one child.
    assertEquals(1, ((ViewGroup) activity.exitDialog.findViewById(R.id.lad)).getChildCount());
    for (int id : MENU) {
      assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
    assertEquals("Ad", activity.adView.getText().toString());
    assertEquals(activity.getString(R.string.VERSION_NAME), MyApp.getVersionName());
    assertEquals(activity.getString(R.string.APPLICATION_ID), MyApp.getApplicationId());
  }

  @Test
  public void galleryAsksForStoragePicksCropsAndUploads() {
    MainActivity activity = start();
    tap(activity, R.id.ll_gallery);
    // Request code 1 belongs to the gallery; the permission dialog itself shows up as the next
    // started intent.
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertEquals(REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

    // Robolectric shows no real dialog, so the test grants in the shadow and calls
    // onRequestPermissionsResult itself; the screen then opens the picker with request code 101.
    shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
    IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    assertEquals(101, pick.requestCode);

    Uri picked = Uri.parse("content://media/external/images/media/7");
    // receiveResult routes the answer to onActivityResult under the request code of the matching
    // intent, so the picked Uri leads to the crop screen with code 203.
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(203, crop.requestCode);
    assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
    assertEquals(picked, crop.intent.getData());
    // The crop screen is asked for a 1:2 width-to-height ratio.
    assertEquals(1, crop.intent.getIntExtra("aspectRatioX", 0));
    assertEquals(2, crop.intent.getIntExtra("aspectRatioY", 0));

    Uri cropped = Uri.parse("file:///cache/cropped.jpg");
    shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
    Intent upload = shadowOf(activity).getNextStartedActivity();
    assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
    // The cropped Uri travels as a string extra, which UploadActivity parses back with Uri.parse.
    assertEquals(cropped.toString(), upload.getStringExtra("imageUri"));
  }

  static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");

  /** The device's media scanner, which Android asks for a content Uri of a file handed to a camera app. */
  public static class MediaScanner extends ContentProvider {
    /**
     * Answers every call with SCANNED under EXTRA_STREAM, whatever the method, so the camera
     * intent's output Uri becomes SCANNED; the other overrides return nothing, because the test
     * only needs call.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      Bundle result = new Bundle();
      result.putParcelable(Intent.EXTRA_STREAM, SCANNED);
      return result;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      return null;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  @Test
  public void cameraAsksForPermissionsCapturesToAFileAndCropsIt() {
    // The controller is kept so the test can recreate the activity later.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    idle();
    tap(activity, R.id.ll_camera);
    // Request code 2 asks for camera and storage together, in that order.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

    // Registers the fake provider under the media store authority, and below that a resolvable
    // camera app, so the capture intent has somewhere to go.
    Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    ResolveInfo cameraApp = new ResolveInfo();
    cameraApp.activityInfo = new ActivityInfo();
    cameraApp.activityInfo.packageName = "camera.app";
    cameraApp.activityInfo.name = "camera.app.Capture";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    shadowOf(activity.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
    activity.onRequestPermissionsResult(2, new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
    IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
    assertEquals(100, capture.requestCode);
    // The output extra is the Uri the provider returned.
    assertEquals(SCANNED, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

    // Turning the phone in the camera app makes a new screen, which receives the capture.
    activity = controller.recreate().get();
    // The recreated instance receives the result with null data, yet it must start the crop screen
    // on a file Uri that exists, so the capture target has to survive recreation.
    activity.onActivityResult(100, Activity.RESULT_OK, null);
    Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getData();
    assertEquals("file", output.getScheme());
    assertTrue(new File(output.getPath()).exists());
  }

  @Test
  public void moreAppsOpensTheStorePageOrToasts() {
    MainActivity activity = start();
    // With nothing checked, the tap starts a view intent for the developer page.
    tap(activity, R.id.ll_More_Apps);
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals(AppConfig.googlePlayUrl, store.getDataString());

    // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
    // activity resolves, and the screen is expected to toast instead of crashing.
    shadowOf(activity.getApplication()).checkActivities(true);
    tap(activity, R.id.ll_More_Apps);
    assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void premiumOffersThePeriodsAndBillingAnswersUnpaidUnlessPaying() {
    MainActivity activity = start();
    // Runs the same purchase twice on one activity, first with the flag false, then true.
    for (boolean paying : new boolean[]{false, true}) {
      c.a.a.a.a.c_2.paying = paying;
      tap(activity, R.id.btn_premium);
      assertTrue(activity.premiumDialog.isShowing());
      // The dialog's second button opens a list of three periods; item 1 is chosen and the
      // positive button confirms it.
      activity.premiumDialog.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2).performClick();
      AlertDialog periods = (AlertDialog) ShadowDialog.getLatestDialog();
      assertTrue(periods.isShowing());
      assertEquals(3, periods.getListView().getCount());
      periods.getListView().performItemClick(null, 1, 1);
      periods.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle();
      // Only the text before ", purchaseTime" is compared, so the purchase time and whatever
      // follows are ignored; choosing item 1 is expected to buy the vip_7day product when paying
      // and to report NOT_PAID otherwise.
      assertEquals(paying ? "onProductPurchased Transaction: productId=vip_7day" : "onBillingError: " + c.a.a.a.a.c_2.NOT_PAID,
              ShadowToast.getTextOfLatestToast().split(", purchaseTime")[0]);
    }
  }

  @Test
  public void instagramAndFacebookOpenTheirLinks() {
    MainActivity activity = start();
    tap(activity, R.id.btnInstagram);
    // The last started comes first: the store page after the Instagram link.
    assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    // One tap starts two intents: the link and, after it, the app's own store page.
    assertEquals(activity.getString(R.string.instagram_link), shadowOf(activity).getNextStartedActivity().getDataString());
    tap(activity, R.id.btnFacebook);
    Intent facebook = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, facebook.getAction());
    assertEquals(activity.getString(R.string.facebook_link), facebook.getDataString());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void shareWritesTheHeaderAsPngAndSendsIt() throws Exception {
    MainActivity activity = start();
    tap(activity, R.id.btnShare);
    // Request code 6 belongs to share.
    assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertEquals(REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    // Denied for good: no new request follows.
    activity.onRequestPermissionsResult(6, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
    assertNull(shadowOf(activity).getNextStartedActivity());

    // Once granted, the next tap skips the request and sends straight away.
    shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    tap(activity, R.id.btnShare);
    Intent send = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/png", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // A PNG file starts with the byte 0x89 followed by the letters PNG, which is what the first
    // four bytes must be.
    byte[] magic = new byte[4];
    try (FileInputStream in = new FileInputStream(stream.getPath())) {
      in.read(magic);
    }
    assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, magic);
  }

  @Test
  public void backOnlineAsksInTheExitDialog() {
    MainActivity activity = start();
    activity.onBackPressed();
    Dialog exit = activity.exitDialog;
    assertTrue(exit.isShowing());
    // The ad holder still has exactly one child when the dialog is shown.
    assertEquals(1, ((ViewGroup) exit.findViewById(R.id.lad)).getChildCount());
    exit.findViewById(R.id.btnNo).performClick();
    assertFalse(exit.isShowing());
    // No only dismisses the dialog; the activity keeps running.
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    // The reference from the first press is reused, so the second press must show the same dialog
    // instance.
    exit.findViewById(R.id.btnYes).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backOfflineFinishesOnASecondPressWithinTwoSeconds() {
    MainActivity activity = start();
    goOffline(activity);
    activity.onBackPressed();
    // Offline, the first press toasts instead of showing the exit dialog.
    assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
    // 2100 ms is past the two-second window, so the next press counts as a first press again and
    // only the one after it finishes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void offlineTapShowsTheSnackbarAndRetryShowsItAgain() {
    MainActivity activity = start();
    goOffline(activity);
    // Clicks directly instead of through tap, so the looper moves only 500 ms before the snackbar
    // is checked, not five seconds.
    activity.findViewById(R.id.ll_gallery).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(activity.internetSnackbar.isShown());
    // Offline, the tap neither starts anything nor asks for a permission.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertNull(shadowOf(activity).getLastRequestedPermission());

    // The snackbar's action button is the retry; pressed while still offline, it brings the
    // snackbar back within a second.
    activity.internetSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    assertTrue(activity.internetSnackbar.isShown());
  }

  @Test
  public void albumOpensTheSavedPictures() {
    MainActivity activity = start();
    tap(activity, R.id.ll_album);
    // The album entry opens the saved-pictures grid.
    assertEquals(MyImagesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
