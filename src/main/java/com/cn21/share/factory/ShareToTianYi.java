/*
 * Implements IShare for account login and logout through the Authorizer library; getUserInfo and
 * both share methods have empty bodies. login copies the bean's app id and key into static
 * Constants, initializes Authorizer, and runs eSurfingLogin on an AsyncTask so it stays off the
 * main thread, and onPostExecute then handles the result on the main thread. A successful login is
 * announced by a broadcast carrying a PersonBean, while failures go to the IResponseListener.
 * logout calls eAccountLogout directly and reports nothing back.
 */
package com.cn21.share.factory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.chinatelecom.account.exception.TelecomAccountException;
import cn.com.chinatelecom.account.lib.ct.Authorizer;
import cn.com.chinatelecom.account.lib.apk.AuthResult;

import com.cn21.share.bean.PersonBean;
import com.cn21.share.bean.ShareBean;
import com.cn21.share.bean.TianYiShareBean;

/**
 * 天翼帐号的登录与登出
 */
public class ShareToTianYi implements IShare {
	/**
	 * Stored by login so onPostExecute can read the package name and send the broadcast later.
	 */
	Context mContext;
	Authorizer auth;
	IResponseListener mResponseListener;
	@Override
	public void getUserInfo(Context mContext, ShareBean shareBean,
			IResponseListener mResponseListener) {

	}

	@Override
	@Deprecated
	public void shareText(Context mContext, ShareBean shareBean,
			boolean show_share_dialog, IResponseListener mResponseListener) {
	}

	@Override
	@Deprecated
	public void shareWebPage(Context mContext, ShareBean shareBean,
			boolean show_share_dialog, IResponseListener mResponseListener) {

	}

	@Override
	public void login(Context mContext, final ShareBean shareBean,
			IResponseListener mResponseListener) {
		this.mContext = mContext;
		this.mResponseListener = mResponseListener;
		// 创建一个后台线程去请求天翼开发平台接口
		if (shareBean == null|| TextUtils.isEmpty(shareBean.getAppId()) || TextUtils.isEmpty(shareBean.getAppKey())) {
			throw new ParamNullException("ShareBean 中的 appid等不得为空");
		}
		// These static fields are process-wide; each login or logout overwrites them before
		// Authorizer.init.
		Constants.TIANYI_APP_ID=shareBean.getAppId();
		Constants.TIANYI_APP_KEY=shareBean.getAppKey();
		Authorizer.init(this.mContext, Constants.TIANYI_APP_ID,Constants.TIANYI_APP_KEY);
		auth = Authorizer.getInstance(this.mContext);
		// The task is started on every call, so two quick logins run two requests and each posts
		// its own result.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				return auth.eSurfingLogin(0, 0, 0, false,
								false);
			}

			@Override
			protected void onPostExecute(Object obj) {
				super.onPostExecute(obj);
				// A null result ends the callback silently, with neither broadcast nor listener
				// call.
				if (obj != null) {
					// 如果获取接口时出现异常
					if (obj instanceof TelecomAccountException) {
						TelecomAccountException te = (TelecomAccountException) obj;
						String errorMsg = "天翼帐号接口错误，请检查天翼帐号和系统的配置！"
								+ te.getMessage();
						if (ShareToTianYi.this.mResponseListener != null) {
							ShareToTianYi.this.mResponseListener.onResult(
									Constants.LOGIN_FAILED, errorMsg);
						}
					} else {
						// Any result that is not a TelecomAccountException is cast to AuthResult;
						// a result of 0 takes the success path.
						AuthResult ar = (AuthResult) obj;
						if (ar.result == 0) {
							PersonBean personBean= new PersonBean();
							personBean.setOpenId(ar.accountInfo.openId);
							personBean.setNickname(ar.accountInfo.nickName);
							personBean.setHeadimgurl(ar.accountInfo.userIconUrl);
							// Success goes out only as this broadcast, limited to the app's own
							// package by setPackage, and the listener is not called.
							Intent intent = new Intent("com.cn21.share.LoginReciever");  
							intent.putExtra("personBean", personBean);  
							intent.setPackage(ShareToTianYi.this.mContext.getPackageName());
							ShareToTianYi.this.mContext.sendBroadcast(intent);  
						} else {
							// 若登陆过程出现异常，返回异常信息
							String result = ar.result + "" + "|"
									+ ar.errorDescription;
							// The message joins code and description with "|", e.g. result 5 with
							// description "err" gives "5|err".
							if (ShareToTianYi.this.mResponseListener != null) {
								ShareToTianYi.this.mResponseListener.onResult(
										Constants.LOGIN_FAILED, result);
							}
						}
					}
				}
			}
		}.execute();
	}

	@Override
	public void logout(Context mContext, ShareBean shareBean,
			IResponseListener mResponseListener) {
		// A null bean fails this test, so it raises ClassCastException rather than
		// ParamNullException.
		if (!(shareBean instanceof TianYiShareBean)) {
			throw new ClassCastException("需要TianYiShareBean类");
		}
		TianYiShareBean tianyiShareBean=(TianYiShareBean)shareBean;
		this.mResponseListener=mResponseListener;
		if (tianyiShareBean == null || TextUtils.isEmpty(tianyiShareBean.getOpenId())||TextUtils.isEmpty(tianyiShareBean.getAppId()) || TextUtils.isEmpty(tianyiShareBean.getAppKey())) {
			throw new ParamNullException("ShareBean 中的 appid等不得为空");
		}
		Constants.TIANYI_APP_ID=tianyiShareBean.getAppId();
		Constants.TIANYI_APP_KEY=tianyiShareBean.getAppKey();
		// Uses the context argument rather than the mContext field, and eAccountLogout's outcome
		// is not reported to the listener.
		Authorizer.init(mContext, Constants.TIANYI_APP_ID, Constants.TIANYI_APP_KEY);
		auth = Authorizer.getInstance(mContext);
		auth.eAccountLogout(tianyiShareBean.getOpenId());
	}

}
