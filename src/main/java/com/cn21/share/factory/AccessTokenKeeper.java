/*
 * Stores the three values returned by b's b(), c() and d() under fixed keys, and rebuilds a b from
 * them in the same order. The pairing of keys and accessors between write and read must therefore
 * stay aligned.
 */
package com.cn21.share.factory;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b;

/**
 * Keeps the Weibo access token (uid, token, expiry time) in the private preferences file
 * "com_weibo_sdk_android".
 */
public class AccessTokenKeeper
{
  private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
  private static final String KEY_UID = "uid";
  private static final String KEY_ACCESS_TOKEN = "access_token";
  private static final String KEY_EXPIRES_TIME = "expires_time";

  public static void writeAccessToken(Context context, b token)
  {
    // MODE_PRIVATE limits the file to this app. The single commit at the end writes all three
    // values together.
    SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
    editor.putString(KEY_UID, token.b());
    editor.putString(KEY_ACCESS_TOKEN, token.c());
    editor.putLong(KEY_EXPIRES_TIME, token.d());
    editor.commit();
  }

  /** Never null: with nothing stored the token is empty, and its a() is false. */
  public static b readAccessToken(Context context)
  {
    SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    return new b(pref.getString(KEY_UID, ""), pref.getString(KEY_ACCESS_TOKEN, ""),
        pref.getLong(KEY_EXPIRES_TIME, 0L));
  }

  public static void clear(Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
    // clear drops every key in the file, so afterwards readAccessToken returns the defaults: empty
    // strings and an expiry of 0.
    editor.clear();
    editor.commit();
  }
}
