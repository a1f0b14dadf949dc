package com.cn21.xuanping.prefs.resolve;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cn21.xuanping.prefs.chain.ChainRequest;
import com.cn21.xuanping.prefs.chain.Result;
import com.cn21.xuanping.data.nav.target.AppCategory;
import com.cn21.xuanping.data.nav.target.CalendarApps;
import com.cn21.xuanping.data.nav.target.ClockApps;

/**
 * Handles only requests of level 0 or below, i.e. categories with a known device model.
 */
public class LaunchIntentResolver extends BaseResolver {

  public LaunchIntentResolver(Context context) {
    super(context, 0);
  }

  /**
   * Non-AppCategory requests return null, which ChainHandler treats as a final answer, not a miss.
   */
  @Override
  protected Object resolve(ChainRequest request) {
    Object intent = null;
    if (request instanceof AppCategory) {
      AppCategory appCategory = (AppCategory) request;

      String packageName = null;
      String category = appCategory.getCategory();
      if ("calendar".equals(category)) {
        // Nothing adds entries to these maps, so a missing key ends in BAD_RESULT.
        packageName = CalendarApps.alternatePackages.get(appCategory.getDeviceModel());
      } else if ("clock".equals(category)) {
        packageName = ClockApps.alternatePackages.get(appCategory.getDeviceModel());
      }

      if (packageName != null) {
        PackageManager pm = context.getPackageManager();
        intent = pm.getLaunchIntentForPackage(packageName);
      }

      if (intent == null) {
        intent = Result.BAD_RESULT;
      }
    }

    return intent;
  }

}
