/*
 * Sets an empty StrictMode VM policy at application start and copies the version name and
 * application id from string resources into static fields, which the getters expose everywhere.
 */
package com.syneno.prisma;

import android.app.Application;
import android.os.StrictMode;

import com.photoeffect.prismaeffect.R;

public class MyApp extends Application {
 /**
  * Both stay null until onCreate has run.
  */
 public static String versionName;
 public static String applicationId;

 public static String getApplicationId() {
  return applicationId;
 }
 public static String getVersionName() {
  return versionName;
 }
 public static void setApplicationId(String applicationId) {
  MyApp.applicationId = applicationId;
 }
 public static void setVersionName(String versionName) {
  MyApp.versionName = versionName;
 }

 @Override
 public void onCreate() {
  super.onCreate();

  // A builder with no options set enables no VM checks.
  StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
          .build());

  setVersionName(getString(R.string.VERSION_NAME));
  setApplicationId(getString(R.string.APPLICATION_ID));
 }
}
