/*
 * Runs the account SDK login off the main thread, then on the main thread stores the returned
 * token, nickname, avatar URL and expiry in user preferences and reports the outcome.
 * doInBackground performs the login and then a user-info query whose mobile name lands in the
 * static accountName, which onPostExecute reads afterwards. The caller's Handler receives message
 * 106 with the result code in arg1 unless the post-processing throws.
 */
package com.cn21.xuanping.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.chinatelecom.account.exception.TelecomAccountException;
import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.QueryUserInfoParam;
import cn.com.chinatelecom.account.lib.ct.Authorizer;

import com.cn21.app.lib.util.CN21Lib;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.widget.TimerService;

/**
 * @Title: AccountHelper
 * @Package com.cn21.xuanping.net
 */
public class AccountHelper {
	static String TAG = AccountHelper.class.getSimpleName();

	/**
	 * Passed unchanged to eSurfingLogin on every call; nothing shown here writes them.
	 */
	static int loginType = 1;
	static int loginScope = 0;
	static int loginMode = 1;
	static boolean silentLogin = false;
	static boolean forceRefresh = false;

	/**
	 * Written by the background step and read in onPostExecute; reset to null at the start of each
	 * login so a failed user-info query leaves no account from an earlier run.
	 */
	static String accountName;

	public static void login(final Context context, final Handler handler) {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				Authorizer authorizer = ApiUrls.getAuthorizer(context);
				AuthResult result = null;
				// If login throws, a failed result is returned, so the handler still gets its
				// message. If only the user-info query throws, accountName stays null.
				try {
					accountName = null;
					result = authorizer.eSurfingLogin(loginType, loginScope, loginMode, silentLogin, forceRefresh);

					CN21Lib libJni = new CN21Lib();
					QueryUserInfoParam paramUserInfo = new QueryUserInfoParam(result.accessToken, "YOUR_APP_KEY", libJni.c());
					accountName = authorizer.qrUserInfo(paramUserInfo).mobileName;
				} catch (Exception e) {
					e.printStackTrace();
					if (result == null) {
						result = new AuthResult();
						result.result = -1;
					}
				}
				return result;
			}
			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof TelecomAccountException) {
					TelecomAccountException exception = (TelecomAccountException) result;
					LogUtil.d(TAG, "exception: " + exception.getMessage());
					exception.printStackTrace();
				} else {
					try {
						AuthResult resultObj = (AuthResult) result;
						switch (resultObj.result) {
							case 0:
							{
								// The previous account is read before being overwritten; if old
								// and new are both non-empty and differ, the two message-center
								// entries titled with the phone and flow strings are deleted. When
								// either is empty, nothing is deleted.
								String lastAccount = Preferences.getString("pub_account", "");
								Preferences.putString("pub_account", accountName);
								if(!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(lastAccount)) {
									if(!accountName.equals(lastAccount)) {
										String phoneTitle = context.getResources().getString(R.string.msg_open_phone_title);
										String flowTitle = context.getResources().getString(R.string.msg_open_flow_title);
										PushDbManager.getInstance().deleteMessage(context, AppConfig.messageCenterPubId, phoneTitle);
										PushDbManager.getInstance().deleteMessage(context, AppConfig.messageCenterPubId, flowTitle);
									}
								}
								// logout runs before the new phone number, nickname, token, icon
								// URL and expiry are written, so those values end up from this
								// login.
								UserPrefs.logout(context);
								if(accountName != null) {
									UserPrefs.setPhoneNum(context, accountName);
								}
								
								String nickName = resultObj.accountInfo.nickName;
								// An empty nickname is replaced: with the generic string resource
								// when no phone number is stored, otherwise with a masked number
								// keeping characters 0–2 and 8 onward; an 11-character number
								// becomes its first three characters, five asterisks and its last
								// three.
								if (TextUtils.isEmpty(nickName)) {
									String phoneNum = UserPrefs.getPhoneNum(context);									
									if (TextUtils.isEmpty(phoneNum)) {
										nickName = context.getResources().getString(R.string.common_cn21_net_friend);
									}															
									else {
										String first = phoneNum.substring(0, 3);									
										String last = phoneNum.substring(8, phoneNum.length());
										nickName = first + "*****" + last;	
									}																									
								}
								UserPrefs.setNickName(context, nickName);
								
								UserPrefs.setAccessToken(context, resultObj.accessToken);
								String headUrl = resultObj.accountInfo.userIconUrl;
								UserPrefs.setUserIconUrl(context, headUrl);								
								// atExpiresIn is treated as seconds and turned into an absolute
								// epoch time in milliseconds: "3600" gives now plus 3,600,000.
								UserPrefs.setExpiresIn(context, Long.parseLong(resultObj.atExpiresIn) * 1000 + System.currentTimeMillis());
								AppUtils.showFlowNotification(context);
								
								TimerService.start(context);
								
								break;
							}
							case 8194:
							{
								LogUtil.d(TAG,"如果发现进入到这里，请等待");
								break;
							}
		
							case 4097:
							case 8193:
							case 12289:
							case 16385:
							case 20481:
							case 20482:
							case 20483:
							{
								break;
							}
		
							default:
							{
								LogUtil.d(TAG, String.valueOf(resultObj.result));
								break;
							}
						}
						// Sent for every result code, including the -1 built in doInBackground, so
						// the caller can branch on arg1.
						Message msg = new Message();
						msg.what = 106;
						msg.arg1 = resultObj.result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();
	}
}
