/*
 * Keeps the signed-in user's session and cached account figures in the Preferences store, each
 * value under a fixed string key. The Context parameters are never used; the store is reached
 * through static calls. The session is a token plus an absolute expiry time checked by isLoggedIn,
 * which wipes the session once it has lapsed. clearUserInfo, resetUsageStats and logout reset
 * groups of keys. The class also clears WebView cookies and checks the format of phone numbers.
 */
package com.cn21.xuanping.data;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserPrefs {
  /**
   * Reads and writes go through these constants, so renaming one orphans any value already stored
   * under the old name.
   */
  private static final String ACCESSTOKEN = "key_accesstoken";
  private static final String EXPIRESIN = "key_expiresIn";
  private static final String PHONENUM = "key_phone_num";
  
  /**
   * The usage getters below default to -1, which is also the value resetUsageStats writes, so a
   * reset figure reads the same as one never stored.
   */
  private static final String FLOW_TOTAL = "key_flow_total";
  private static final String FLOW_USED = "key_flow_used";
  private static final String DIAL_DURATION_TOTAL = "key_dial_duration_total";
  private static final String DIAL_DURATION_REMAINING = "key_dial_duration_remaining";
  private static final String SUM_CHARGE = "key_sum_charge";
  private static final String USED_CHARGE = "key_used_charge";
  private static final String COIN_AMOUNT = "key_coin_amount";
    
  private static final String NICK_NAME = "key_nick_name";
  
  private static final String APP_LIST_UPDATE_TIME = "key_app_list_update_time";

  private static final String SUIT_INFO = "key_suit_info";
  private static final String APP_INFO = "key_app_info";
  private static final String USER_ICON_URL = "key_user_icon_url";

  public static synchronized void setAccessToken(Context context, String accessToken) {
    Preferences.putString(ACCESSTOKEN, accessToken);
  }

  public static String getAccessToken(Context context) {
    return Preferences.getString(ACCESSTOKEN, null);
  }

  /**
   * expiresIn is an absolute deadline in epoch milliseconds that isLoggedIn compares to
   * System.currentTimeMillis(). Storing a relative lifetime such as 3600 would make the session
   * count as expired at once.
   */
  public static synchronized void setExpiresIn(Context context, long expiresIn) {
    Preferences.putLong(EXPIRESIN, expiresIn);
  }

  public static long getExpiresIn(Context context) {
    return Preferences.getLong(EXPIRESIN, 0);
  }

  /**
   * True only for a non-empty token whose deadline is still ahead. If the deadline has passed or
   * is unset (0), this read calls clearUserInfo, so later calls see an empty token and return
   * false without touching the store again.
   */
  public static boolean isLoggedIn(Context context) {
    if (!TextUtils.isEmpty(getAccessToken(context))) {
      long expires = getExpiresIn(context);
      if (System.currentTimeMillis() < expires) {
        return true;
      } else {
        clearUserInfo(context);
      }
    }
    return false;
  }
  
  public static synchronized void setAppListUpdateTime(Context context, long time) {
    Preferences.putLong(APP_LIST_UPDATE_TIME, time);
  }

  public static long getAppListUpdateTime(Context context) {
    return Preferences.getLong(APP_LIST_UPDATE_TIME, 0);
  }

  public static synchronized void setFlowTotal(Context context, long flowTotal) {
    Preferences.putLong(FLOW_TOTAL, flowTotal);
  }

  public static long getFlowTotal(Context context) {
    return Preferences.getLong(FLOW_TOTAL, -1);
  }

  public static synchronized void setFlowUsed(Context context, long flowUsed) {
    Preferences.putLong(FLOW_USED, flowUsed);
  }

  public static long getFlowUsed(Context context) {
    return Preferences.getLong(FLOW_USED, -1);
  }

  public static void setDialDurationTotal(Context context, long time) {
    Preferences.putLong(DIAL_DURATION_TOTAL, time);
  }

  public static long getDialDurationTotal(Context context) {
    return Preferences.getLong(DIAL_DURATION_TOTAL, -1);
  }

  public static void setDialDurationRemaining(Context context, long time) {
    Preferences.putLong(DIAL_DURATION_REMAINING, time);
  }

  public static long getDialDurationRemaining(Context context) {
    return Preferences.getLong(DIAL_DURATION_REMAINING, -1);
  }

  public static synchronized void setSumCharge(Context context, int sumCharge) {
    Preferences.putInt(SUM_CHARGE, sumCharge);
  }

  public static int getSumCharge(Context context) {
    // resetUsageStats writes -98635 as well; change both together or a reset value stops matching
    // the default.
    return Preferences.getInt(SUM_CHARGE, -98635);
  }

  public static synchronized void setUsedCharge(Context context, int usedCharge) {
    Preferences.putInt(USED_CHARGE, usedCharge);
  }

  public static int getUsedCharge(Context context) {
    return Preferences.getInt(USED_CHARGE, -1);
  }
  
  public static synchronized void setCoinAmount(Context context, String coinAmount) {
    Preferences.putString(COIN_AMOUNT, coinAmount);
  }
  
  public static String getCoinAmount(Context context) {
    return Preferences.getString(COIN_AMOUNT, "--");
  }
  
  public static synchronized void setNickName(Context context, String name) {
    Preferences.putString(NICK_NAME, name);
  }
  
  public static String getNickName(Context context) {
    return Preferences.getString(NICK_NAME, null);
  }  
  
  public static synchronized void setUserIconUrl(Context context, String url) {
    Preferences.putString(USER_ICON_URL, url);
  }
  
  public static synchronized void setPhoneNum(Context context, String num) {
    Preferences.putString(PHONENUM, num);
  }
  
  public static String getPhoneNum(Context context) {
    return Preferences.getString(PHONENUM, "");
  }
  
  public static void resetUsageStats(Context context) {
    setFlowTotal(context, -1);
    setFlowUsed(context, -1);
    setDialDurationRemaining(context, -1);
    setDialDurationTotal(context, -1);
    setSumCharge(context, -98635);
    setUsedCharge(context, -1);
    setCoinAmount(context, "--");
  }
  
  public static synchronized void setAppInfo(Context context, String appInfo) {
    Preferences.putString(APP_INFO, appInfo);
  }

  public static String getAppInfo(Context context) {
    return Preferences.getString(APP_INFO, null);
  }

  public static synchronized void setSuitInfo(Context context, String suitInfo) {
    Preferences.putString(SUIT_INFO, suitInfo);
  }

  public static String getSuitInfo(Context context) {
    return Preferences.getString(SUIT_INFO, null);
  }
  
  /**
   * A null WebView is ignored. createInstance must run before sync is called on the
   * CookieSyncManager. The cookies are removed from the process-wide CookieManager, not only from
   * this WebView's pages.
   */
  public static void clearCookies(WebView webView) {
    if (webView != null) {
      final CookieSyncManager cookieSyncManager = CookieSyncManager
          .createInstance(webView.getContext());
      final CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.removeSessionCookie();
      cookieManager.removeAllCookie();
      cookieSyncManager.sync();
    } 
  }

  // Email would not be permitted.
  public static boolean isValidPhoneNumber(String userName) {
    // Accepts exactly 11 digits that start with 133, 153, 177, 180, 181 or 189, with no spaces or
    // country code. For example, 18912345678 matches and 18212345678 does not. A null argument
    // makes matcher throw NullPointerException.
    Pattern p = Pattern.compile("^((133)|(153)|(177)|(18[019]))\\d{8}$");
    Matcher m = p.matcher(userName);
    return m.matches();
  }
     
  /**
   * Writes empty strings and 0 instead of removing the keys, so getAccessToken then returns an
   * empty string rather than null, which isLoggedIn still treats as empty. Usage figures are left
   * as they are.
   */
  public static void clearUserInfo(Context context) {
    UserPrefs.setAccessToken(context, "");
    UserPrefs.setExpiresIn(context, 0);
    UserPrefs.setUserIconUrl(context, "");
    UserPrefs.setNickName(context, "");
    UserPrefs.setPhoneNum(context, "");
  }
  
  /**
   * Clears the session, resets the usage figures, then blanks "lastPhoneNum", a key that is not
   * among the constants above.
   */
  public static void logout(Context context) {
    clearUserInfo(context);
    resetUsageStats(context);
    Preferences.putString("lastPhoneNum", "");
  }
}
