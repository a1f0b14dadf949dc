/*
 * Resolves an intent for an app category by passing it through a chain of resolvers, and starts
 * activities with the push_left_in and push_left_out transition animations.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.cn21.xuanping.R;
import com.cn21.xuanping.prefs.chain.ChainNode;
import com.cn21.xuanping.prefs.resolve.InstalledAppResolver;
import com.cn21.xuanping.prefs.resolve.LaunchIntentResolver;
import com.cn21.xuanping.prefs.resolve.WidgetResolver;
import com.cn21.xuanping.data.nav.target.AppCategory;

public class IntentHelper {

	public static Intent resolveIntent(Context context, AppCategory entity) {
		// Stamps the entity with the device's Build.MODEL before any resolver receives it.
		entity.setDeviceModel(Build.MODEL);
		ChainNode launchIntentResolver = new LaunchIntentResolver(context);
		ChainNode installIntentResolver = new InstalledAppResolver(context);
		WidgetResolver widgetResolver = new WidgetResolver(context);
		// The request enters at launchIntentResolver; the links set here give the order launch
		// intent, then installed app, then widget.
		launchIntentResolver.setNext(installIntentResolver);
		installIntentResolver.setNext(widgetResolver);
		Object result = launchIntentResolver.handle(entity);
		// Any result that is not an Intent, including null, is returned as null.
		if (result instanceof Intent) {
			return (Intent) result;
		}
		return null;
	}

	public static void startSlideActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		activity.startActivity(intent);
		// Must follow startActivity so the animations apply to this transition.
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	public static void startSlideActivityWithExtras(Activity activity,
			Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		// Adds the caller's bundle entries to the intent before it is started.
		intent.putExtras(extras);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
