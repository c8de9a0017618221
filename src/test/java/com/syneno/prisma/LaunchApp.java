/*
 * Starts the main screen under Robolectric and prints one line per menu view: its resource name,
 * the label it shows and whether it is visible. It asserts nothing, so it passes whatever the menu
 * looks like.
 */
package com.syneno.prisma;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its host does and prints the main menu: mvn -q test -Dtest=LaunchApp */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
  @Test
  public void launch() {
    MainActivity activity = MainActivityTest.start();
    for (int id : MainActivityTest.MENU) {
      View view = activity.findViewById(id);
      // The label is the first child's text for a layout group, the text for a TextView, and the
      // content description otherwise; a group's first child is assumed to be a TextView.
      CharSequence word = view instanceof ViewGroup ? ((TextView) ((ViewGroup) view).getChildAt(0)).getText()
              : view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
      System.out.println(activity.getResources().getResourceEntryName(id) + "  \"" + word + "\"  "
              + (view.getVisibility() == View.VISIBLE ? "visible" : "not visible"));
    }
  }
}
