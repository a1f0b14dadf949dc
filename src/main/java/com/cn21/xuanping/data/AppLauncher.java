/*
 * Opens an app entry by trying the installed package's launch intent and, if that throws, opening
 * the entry's WAP download address in a browser. The context is kept in a static field set on each
 * launchApp call, and both helpers read it, so they only work after that assignment.
 */
package com.cn21.xuanping.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cn21.xuanping.model.AppListEntity.AppEntity;

public class AppLauncher {

	private static Context context;
	private static String TAG = AppLauncher.class.getSimpleName();

	public static void launchApp(Context ctx, AppEntity app) {
		context = ctx;
		boolean launched = false;
		try {
			launchPackage(app.packageName);
			launched = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!launched) {
			openUrlInBrowser(app.wapDownloadUrl);
		}
	}

	/**
	 * getLaunchIntentForPackage returns null for a package that is not installed; the exception
	 * that follows is what makes launchApp fall back to the browser.
	 */
	private static void launchPackage(String packageName) {
		Intent startIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(startIntent);
	}

	private static void openUrlInBrowser(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(Uri.parse(url));
		try {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
