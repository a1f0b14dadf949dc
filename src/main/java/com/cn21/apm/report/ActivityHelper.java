/*
 * Draws the window's decor view into an ARGB_8888 bitmap and writes it as a full-quality PNG named
 * after the device id, so each call replaces the image from the call before.
 */
package com.cn21.apm.report;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps an image of the page being left, as "<deviceId>.png" in the external cache dir, where
 * ImageCacheThread uploads it from.
 */
public class ActivityHelper {
  public static void trackActivity(Activity activity, String pageName) {
    View view = activity.getWindow().getDecorView();
    String deviceId = DeviceUtils.getDeviceId(activity);
    File dir = activity.getExternalCacheDir();
    // Returns before allocating anything. createBitmap rejects a zero width or height, which a
    // view has before layout, and without a device id or an external cache dir there is no file to
    // write.
    if (view.getWidth() <= 0 || view.getHeight() <= 0 || deviceId == null || dir == null) {
      return;
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    try {
      FileOutputStream out = new FileOutputStream(new File(dir, deviceId + ".png"));
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
    } catch (Exception e) {
      Logger.error("ActivityHelper", pageName + ": " + e);
    } finally {
      bitmap.recycle();
    }
  }
}
