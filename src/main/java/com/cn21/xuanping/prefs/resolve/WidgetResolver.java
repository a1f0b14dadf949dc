/*
 * Catch-all handler: maxLevel 3 is above every level an AppCategory reports. resolve ignores the
 * request and always asks WidgetIntentFactory for TARGET_APP.
 */
package com.cn21.xuanping.prefs.resolve;

import android.content.Context;

import com.cn21.xuanping.prefs.chain.ChainRequest;
import com.cn21.xuanping.widget.WidgetIntentFactory;

public class WidgetResolver extends BaseResolver {

  public WidgetResolver(Context context) {
    super(context, 3);
  }

  @Override
  protected Object resolve(ChainRequest request) {
    return WidgetIntentFactory.createTargetIntent(context, WidgetIntentFactory.TARGET_APP, null);
  }

}
