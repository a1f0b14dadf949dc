/*
 * Wraps the Weibo SDK behind IShare for login, user-info lookup, logout and sharing of text or web
 * pages. login runs SSO authorization and saves the resulting token through AccessTokenKeeper and
 * a private "TOKENSP" preferences file. getUserInfo, logout and both share methods read the token
 * back from AccessTokenKeeper, so they rely on what an earlier login stored. Each public method
 * requires an Activity, copies the bean's app id and key into the static Constants fields, and
 * stores the Activity and listener in fields that the anonymous callbacks read later. Results
 * reach the caller only as IResponseListener.onResult status codes.
 */
package com.cn21.share.factory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn21.share.bean.ShareBean;
import com.cn21.share.bean.WeiBoShareBean;
import com.sina.weibo.sdk.a.a.a;
import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a.g;
import com.sina.weibo.sdk.api.a.j;
import com.sina.weibo.sdk.api.a.n;
import com.sina.weibo.sdk.c.c;
import com.sina.weibo.sdk.d.k;
import com.sina.weibo.sdk.net.h;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToSina implements IShare {
	/** 微博 Web 授权类，提供登录等功能 */
	private a mSsoHandler;

	/** 微博微博分享接口实例 */
	private g mWeiboShareAPI;

	/** SSO 授权认证实例 */
	private a_2 mAuthInfo;

	/** 用户信息接口 */
	private c mUsersAPI;

	private static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
	/** 登陆用的 Access_Token */
	b mAccessToken;
	Activity mActivity;
	private String mCode;
	/**
	 * Replaced on every public call, and each callback reads the field only when it fires, so a
	 * callback from an earlier call reports to whichever listener was set last.
	 */
	IResponseListener mResponseListener;

	/** 用户信息请求的回调 */
	private h mListener = new h() {
		@Override
		public void onComplete(String response) {
			// A null or empty response produces no callback at all, so the caller hears neither
			// success nor failure in that case.
			if (!TextUtils.isEmpty(response)) {
				if (mResponseListener != null) {
					mResponseListener.onResult(Constants.GETUSER_SUCCESS, response);
				}
			}
		}

		@Override
		public void onWeiboException(com.sina.weibo.sdk.b.c e) {
			com.sina.weibo.sdk.c.a.a.a(e.getMessage());
			if (mResponseListener != null) {
				mResponseListener.onResult(Constants.GETUSER_FAILED, e.toString());
			}
		}
	};

	private ImageObject getImageObj(Bitmap mBitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.b(mBitmap);
		return imageObject;
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.g = text;
		return textObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(String description, String url,
			Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.c = k.a();
		String title = String.format("【%1$s】（分享自 WeiboSDKDemo %2$s）",
				description, url);

		mediaObject.d_3 = description;
		mediaObject.e = description;
		if (bitmap != null) {
			mediaObject.a(bitmap);
		}

		mediaObject.a = url;
		mediaObject.g = description;
		return mediaObject;
	}

	/**
	 * Null until login has run; afterwards it returns the handler created by the most recent
	 * login.
	 */
	public a getSSOHandler() {
		return mSsoHandler;
	}

	@Override
	public void getUserInfo(Context mContext, ShareBean shareBean,
			IResponseListener mResponseListener) {
		if (!(mContext instanceof Activity)) {
			throw new ClassCastException("需要Activity类");
		}
		// Unlike login, the redirect URL is not required here because no authorization is started.
		if (shareBean == null || TextUtils.isEmpty(shareBean.getAppId())
				|| TextUtils.isEmpty(shareBean.getAppKey())) {
			throw new ParamNullException("ShareBean 中的 appid等不得为空");
		}

		mActivity = (Activity) mContext;
		this.mResponseListener = mResponseListener;
		mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
		if (mAccessToken != null && mAccessToken.a()) {
			mUsersAPI = new c(mActivity, Constants.WEIBO_APP_KEY,
					mAccessToken);
			// The string from b() must parse as a long, otherwise NumberFormatException escapes
			// this method; the users API is built with the key held in Constants.WEIBO_APP_KEY,
			// which is whatever the last call stored there, not this bean's key.
			long uid = Long.parseLong(mAccessToken.b());
			mUsersAPI.a(uid, mListener);
		} else {
			// With no stored token, or when a() returns false, failure is reported at once without
			// any network request.
			if (this.mResponseListener != null) {
				this.mResponseListener.onResult(Constants.GETUSER_FAILED, "需要先登录");
			}
		}

	}

	@Override
	public void login(Context mContext, ShareBean shareBean,
			IResponseListener mResponseListener) {
		if (!(mContext instanceof Activity)) {
			throw new ClassCastException("需要Activity类");
		}
		if (shareBean == null || TextUtils.isEmpty(shareBean.getAppId())
				|| TextUtils.isEmpty(shareBean.getAppKey())
				|| TextUtils.isEmpty(shareBean.getRedirect_url())) {
			throw new ParamNullException("ShareBean 中的 appid等不得为空");
		}

		mActivity = (Activity) mContext;
		this.mResponseListener = mResponseListener;
		// These static fields are process-wide, so a later call with another bean overwrites them
		// for every instance.
		Constants.WEIBO_APP_ID = shareBean.getAppId();
		Constants.WEIBO_APP_KEY = shareBean.getAppKey();
		Constants.WEIBO_REDIRECT_URL = shareBean.getRedirect_url();
		mAuthInfo = new a_2(mActivity, Constants.WEIBO_APP_ID,
				Constants.WEIBO_REDIRECT_URL, Constants.WEIBO_SCOPE);

		// Kept in a field so getSSOHandler can hand the same handler to code outside this class.
		mSsoHandler = new a(mActivity, mAuthInfo);

		// SSO 授权
		mSsoHandler.a(new com.sina.weibo.sdk.a.c() {

			@Override
			public void onWeiboException(com.sina.weibo.sdk.b.c e) {
				if (ShareToSina.this.mResponseListener != null) {
					ShareToSina.this.mResponseListener.onResult(Constants.LOGIN_FAILED,
							e.toString());
				}
			}

			@Override
			public void onComplete(Bundle values) {
				// The decoded token replaces the field before the a() check, so a rejected result
				// still overwrites the previous token in memory.
				mAccessToken = b.a(values);
				if (mAccessToken.a()) {

					// 保存 Token 到 SharedPreferences
					AccessTokenKeeper.writeAccessToken(mActivity,
							mAccessToken);

					// Beside AccessTokenKeeper, the uid, the d() value and the raw "access_token"
					// string from the bundle go into the "TOKENSP" file; commit() writes
					// synchronously before the listener is told of success.
					SharedPreferences mSharedPreferences = mActivity
							.getSharedPreferences("TOKENSP", Context.MODE_PRIVATE);
					SharedPreferences.Editor sEdit = mSharedPreferences.edit();
					String uid = mAccessToken.b();
					// Appending "" turns d()'s value into its decimal string, e.g. 7200 becomes
					// "7200".
					String expires_in = mAccessToken.d() + "";
					String accesstoken = values.getString("access_token");
					sEdit.putString("weibo_uid", uid);
					sEdit.putString("weibo_expiresin", expires_in);
					sEdit.putString("weibo_accesstoken", accesstoken);
					sEdit.commit();

					// Code 4 goes out after the token is written, so a listener reading
					// AccessTokenKeeper at once sees the new token.
					if (ShareToSina.this.mResponseListener != null) {
						ShareToSina.this.mResponseListener.onResult(Constants.LOGIN_SUCCESS, "");
					}
				} else {
					// 授权无效，把返回的 code 附在错误信息中
					String code = values.getString("code");
					// With code "X" the message becomes "登录有错： " followed by a newline and
					// "Obtained the code: X"; with no code the bare prefix is sent.
					String message = "登录有错： ";
					if (!TextUtils.isEmpty(code)) {
						message = message + "\nObtained the code: " + code;
					}
					if (ShareToSina.this.mResponseListener != null) {
						ShareToSina.this.mResponseListener.onResult(Constants.LOGIN_FAILED, message);
					}
				}
			}

			@Override
			public void onCancel() {
				if (ShareToSina.this.mResponseListener != null) {
					ShareToSina.this.mResponseListener.onResult(Constants.LOGIN_CANCEL, "");
				}
			}

		});

	}

	@Override
	public void logout(Context mContext, ShareBean shareBean,
			IResponseListener mResponseListener) {
		// The Activity and listener are stored before the bean is validated, so an invalid bean
		// throws after these fields have already been replaced.
		if (!(mContext instanceof Activity)) {
			throw new ClassCastException();
		}

		mActivity = (Activity) mContext;
		this.mResponseListener = mResponseListener;
		if (shareBean == null || TextUtils.isEmpty(shareBean.getAppId())
				|| TextUtils.isEmpty(shareBean.getAppKey())) {
			throw new ParamNullException("ShareBean 中的 appid等不得为空");
		}
		Constants.WEIBO_APP_ID = shareBean.getAppId();
		Constants.WEIBO_APP_KEY = shareBean.getAppKey();

		// The stored token is passed on unchecked; logout makes no local validity test before the
		// request.
		b accessToken = AccessTokenKeeper.readAccessToken(mActivity);
		com.sina.weibo.sdk.c.b accountAPI = new com.sina.weibo.sdk.c.b(
				mActivity, Constants.WEIBO_APP_KEY, accessToken);

		// Only onWeiboException reports to the listener (LOGOUT_FAILED); onComplete clears the
		// stored token when the reply allows it and calls no listener either way.
		accountAPI.a(new h() {

			@Override
			public void onWeiboException(com.sina.weibo.sdk.b.c e) {
				if (ShareToSina.this.mResponseListener != null) {
					ShareToSina.this.mResponseListener.onResult(Constants.LOGOUT_FAILED,
							e.toString());
				}
			}

			@Override
			public void onComplete(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						// The token is cleared only when "result" equals "true" ignoring case; a
						// non-JSON reply or a missing "result" key throws JSONException, which is
						// printed and leaves the token in place.
						JSONObject obj = new JSONObject(response);
						String value = obj.getString("result");

						if ("true".equalsIgnoreCase(value)) {
							AccessTokenKeeper.clear(mActivity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void shareText(Context mContext, ShareBean shareBean,
			boolean show_share_dialog, IResponseListener mResponseListener) {
		if (!(mContext instanceof Activity)) {
			throw new ClassCastException("需要Activity类");
		}
		// The title is required here because it is the only content of a text share.
		if (shareBean == null
				|| TextUtils.isEmpty(shareBean.getTitle())
				|| TextUtils.isEmpty(shareBean.getAppId())
				|| TextUtils.isEmpty(shareBean.getAppKey())) {
			throw new ParamNullException("ShareBean 中的 appid等不得为空");
		}

		mActivity = (Activity) mContext;
		this.mResponseListener = mResponseListener;
		// The bean's title is the text that gets posted.
		String text =  shareBean.getTitle();

		Constants.WEIBO_APP_ID = shareBean.getAppId();
		Constants.WEIBO_APP_KEY = shareBean.getAppKey();
		mWeiboShareAPI = n.a(mActivity,
				Constants.WEIBO_APP_ID);

		mWeiboShareAPI.a();

		// 读取保存的Token
		mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);

		// 初始化微博的分享消息
		com.sina.weibo.sdk.api.b weiboMessage = new com.sina.weibo.sdk.api.b();

		weiboMessage.a = getTextObj(text);

		// 用transaction唯一标识一个请求
		j request = new j();
		// The transaction id is the decimal string of the current millisecond time, so two shares
		// started within the same millisecond get the same id.
		request.a = String.valueOf(System.currentTimeMillis());
		request.c = weiboMessage;

		// 1. 发送微博消息
		// 2. 获取Token

		mAuthInfo = new a_2(mActivity, shareBean.getAppId(),
				shareBean.getRedirect_url(), Constants.WEIBO_SCOPE);

		// The auth info uses the bean's redirect URL, which shareText does not check. Exceptions
		// report SHARE_FAILED; completion saves the returned token but calls no listener; cancel
		// is ignored.
		mWeiboShareAPI.a(mActivity, request, mAuthInfo,
				mAccessToken.c(), new com.sina.weibo.sdk.a.c() {

					@Override
					public void onWeiboException(
							com.sina.weibo.sdk.b.c e) {
						if (ShareToSina.this.mResponseListener != null) {
							ShareToSina.this.mResponseListener.onResult(Constants.SHARE_FAILED,
									e.toString());
						}
					}

					@Override
					public void onComplete(Bundle bundle) {
						// This local shadows the field, so only AccessTokenKeeper receives the new
						// token.
						b mAccessToken = b.a(bundle);
						// 保存
						AccessTokenKeeper.writeAccessToken(
								mActivity, mAccessToken);
					}

					@Override
					public void onCancel() {
					}
				});

	}

	@Override
	public void shareWebPage(Context mContext, ShareBean shareBean,
			boolean show_share_dialog, IResponseListener mResponseListener) {
		if (!(mContext instanceof Activity)) {
			throw new ClassCastException("需要Activity类");
		}
		// A null bean fails this instanceof test, so it raises ClassCastException here, before the
		// null check below is reached.
		if (!(shareBean instanceof WeiBoShareBean)) {
			throw new ClassCastException("需要WeiBoShareBean类");
		}

		mActivity = (Activity) mContext;
		this.mResponseListener = mResponseListener;
		WeiBoShareBean weiboShareBean = (WeiBoShareBean) shareBean;
		if (weiboShareBean == null
				|| TextUtils.isEmpty(weiboShareBean.getAppId())
				|| TextUtils.isEmpty(weiboShareBean.getAppKey())) {
			throw new ParamNullException("ShareBean 中的 appid等不得为空");
		}

		Constants.WEIBO_APP_ID = weiboShareBean.getAppId();
		Constants.WEIBO_APP_KEY = weiboShareBean.getAppKey();
		String url = weiboShareBean.getUrl();
		String title = weiboShareBean.getTitle();
		String description = weiboShareBean.getDescription();
		Bitmap bitmap = weiboShareBean.getBitmap();

		// Missing description, URL or title returns silently, with no listener call, after
		// Constants has already been updated.
		if (TextUtils.isEmpty(description) || TextUtils.isEmpty(url)
				|| TextUtils.isEmpty(title)) {
			return;
		}
		mWeiboShareAPI = n.a(mActivity,
				Constants.WEIBO_APP_ID);

		mWeiboShareAPI.a();

		// 读取保存的Token
		mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);

		com.sina.weibo.sdk.api.b weiboMessage = new com.sina.weibo.sdk.api.b();
		// The message carries three parts: a web page built from description, URL and bitmap, the
		// same bitmap again as an image part when present, and the title as the text part.
		weiboMessage.c = getWebpageObj(description, url,
				bitmap);

		if (bitmap != null) {
			weiboMessage.b = getImageObj(bitmap);
		}

		weiboMessage.a = getTextObj(title);
		// 用transaction唯一标识一个请求
		j request = new j();
		request.a = String.valueOf(System.currentTimeMillis());
		request.c = weiboMessage;

		// 1. 发送微博消息
		// 2. 获取Token
		mAuthInfo = new a_2(mActivity, shareBean.getAppId(),
				shareBean.getRedirect_url(), Constants.WEIBO_SCOPE);

		// Unlike shareText, completion here both saves the token and reports SHARE_SUCCESS, and
		// cancel reports SHARE_CANCEL.
		mWeiboShareAPI.a(mActivity, request, mAuthInfo,
				mAccessToken.c(), new com.sina.weibo.sdk.a.c() {

					@Override
					public void onWeiboException(
							com.sina.weibo.sdk.b.c e) {
						if (ShareToSina.this.mResponseListener != null) {
							ShareToSina.this.mResponseListener.onResult(Constants.SHARE_FAILED,
									e.toString());
						}
					}

					@Override
					public void onComplete(Bundle bundle) {
						b mAccessToken = b.a(bundle);
						// 保存
						AccessTokenKeeper.writeAccessToken(
								mActivity, mAccessToken);
						// 给出提示信息
						if (ShareToSina.this.mResponseListener != null) {
							ShareToSina.this.mResponseListener.onResult(Constants.SHARE_SUCCESS,"");
						}
					}

					@Override
					public void onCancel() {
						if (ShareToSina.this.mResponseListener != null) {
							ShareToSina.this.mResponseListener.onResult(
									Constants.SHARE_CANCEL, "");
						}
					}
				});

	}

}
