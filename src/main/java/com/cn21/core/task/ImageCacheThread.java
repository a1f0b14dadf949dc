package com.cn21.core.task;

import android.content.Context;

import com.cn21.apm.sdk.config.AppConfig;
import com.cn21.apm.report.ApmReporter;
import com.cn21.apm.report.AppInfo;
import com.cn21.apm.report.ConfigUtil;
import com.cn21.apm.report.DeviceUtils;
import com.cn21.apm.sdk.report.debug.DevMode;
import com.cn21.core.tag.UploadCacheTask;

import java.io.File;

/**
 * Uploads the page image. The page name and id passed in are not kept.
 */
public final class ImageCacheThread extends Thread {
  private Context context;

  static {
	UploadCacheTask.class.getName();
  }

  public ImageCacheThread(Context context, String pageName, String pageId) {
	this.context = context;
  }

  @Override
  public final void run() {
	if (AppInfo.isOnline(this.context)) {
	  // Requires dev mode off, reportMode other than "0", an unrooted device and a session id.
	  if (!DevMode.isEnabled() && !AppConfig.reportMode.equals("0") && !DeviceUtils.isRooted(this.context) && ConfigUtil.isNotEmpty(AppConfig.sessionId)) {
		String deviceId = DeviceUtils.getDeviceId(this.context);
		if (deviceId != null && !deviceId.equals("")) {
		  // The file path is the external cache dir plus "<deviceId>.png".
		  ApmReporter.uploadPageImage(this.context, deviceId, this.context.getExternalCacheDir() + File.separator + deviceId + ".png");
		}
	  }
	}
  }
}
