package com.syneno.prisma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.photoeffect.prismaeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  static final int[] MENU = {R.id.ll_gallery, R.id.ll_camera, R.id.ll_album, R.id.ll_More_Apps,
          R.id.btnInstagram, R.id.btnFacebook, R.id.btnShare, R.id.btn_premium};

  static MainActivity start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    return activity;
  }

  @Test
  public void startShowsTheMenuThroughTheAnimationChain() {
    MainActivity activity = start();
    for (int id : MENU) {
      assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
    assertEquals(activity.getString(R.string.VERSION_NAME), MyApp.getVersionName());
    assertEquals(activity.getString(R.string.APPLICATION_ID), MyApp.getApplicationId());
  }
}
