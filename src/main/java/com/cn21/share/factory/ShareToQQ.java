/*
 * Implements login, logout, user-info lookup and web page sharing against the Tencent QQ SDK. Each
 * public call first stores its response listener in a shared field, then validates the ShareBean,
 * copies the app id into Constants and creates a new Tencent instance. SDK callbacks reach that
 * listener through ShareListener, BaseUiListener or an inline listener. A successful login saves
 * token, expiry and openid into the "QQ" and "TOKENSP" preference files. getUserInfo rebuilds the
 * session from "QQ", so a login must have succeeded first, and logout blanks those "QQ" entries.
 */
package com.cn21.share.factory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn21.share.bean.QQShareBean;
import com.cn21.share.bean.QQZoneShareBean;
import com.cn21.share.bean.ShareBean;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareToQQ
  implements IShare
{
  /**
   * Set only by login and shareWebPage, and initOpenidAndToken uses it to reach the preference
   * files after a login completes.
   */
  Activity mActivity;
  private UserInfo mInfo;
  /**
   * Replaced on every public call, so callbacks from an earlier request report to whichever
   * listener is current when they arrive.
   */
  IResponseListener mResponseListener;
  Tencent mTencent;

  /**
   * Serves both the Qzone share and the plain QQ share in shareWebPage.
   */
  IUiListener qZoneShareListener = new ShareListener(this);

  // On a successful login, stores the returned token and openid
  IUiListener loginListener = new BaseUiListener(this) {
    protected void doComplete(JSONObject values) {
      initOpenidAndToken(values);
    }
  };

  /**
   * Runs the Qzone share on a new background thread, and results come back through
   * qZoneShareListener.
   */
  private void doShareToQzone(final Bundle bundle) {
    new Thread(new Runnable()
    {
      public void run()
      {
        ShareToQQ.this.mTencent.shareToQzone(ShareToQQ.this.mActivity, bundle, ShareToQQ.this.qZoneShareListener);
      }
    }).start();
  }

  /**
   * If any of the three keys is missing, getString throws before anything is written and the catch
   * drops the whole update.
   */
  final void initOpenidAndToken(JSONObject json) {
    try {
      String token = json.getString("access_token");
      String expires = json.getString("expires_in");
      String openId = json.getString("openid");

      SharedPreferences.Editor sp = this.mActivity.getSharedPreferences("QQ", Context.MODE_PRIVATE).edit();
      sp.putString("token", token);
      sp.putString("expires", expires);
      sp.putString("openId", openId);
      sp.commit();

      // Mirrors openid and token, without the expiry, into the file that shares its name with
      // Constants.TOKENSP.
      SharedPreferences.Editor sp_tokenAndOpenid = this.mActivity.getSharedPreferences("TOKENSP", Context.MODE_PRIVATE).edit();
      sp_tokenAndOpenid.putString("qq_openid", openId);
      sp_tokenAndOpenid.putString("qq_accesstoken", token);
      sp_tokenAndOpenid.commit();
    } catch (Exception e) {
    }
  }

  /**
   * Only a valid session issues the request. Otherwise, and on cancel, the listener receives no
   * callback. Success sends GETUSER_SUCCESS with the raw JSON, an error GETUSER_FAILED.
   */
  private void updateUserInfo(Context context) {
    if ((this.mTencent != null) && (this.mTencent.isSessionValid())) {
      IUiListener listener = new IUiListener() {
        public void onError(UiError e) {
          if (ShareToQQ.this.mResponseListener != null)
            ShareToQQ.this.mResponseListener.onResult(Constants.GETUSER_FAILED, e.errorDetail);
        }

        public void onComplete(Object response) {
          JSONObject resultObj = (JSONObject)response;
          if (ShareToQQ.this.mResponseListener != null)
            ShareToQQ.this.mResponseListener.onResult(Constants.GETUSER_SUCCESS, resultObj.toString());
        }

        public void onCancel()
        {
        }
      };
      // Built from the session token that getUserInfo restored just before calling this.
      this.mInfo = new UserInfo(context, this.mTencent.getQQToken());
      this.mInfo.getUserInfo(listener);
    }
  }

  /**
   * Restores a saved session from the "QQ" preferences and fetches the profile. If token, expires
   * or openid is empty, as logout leaves them, it reports GETUSER_FAILED with a login-required
   * message instead.
   */
  public void getUserInfo(Context context, ShareBean shareBean, IResponseListener listener) {
    this.mResponseListener = listener;

    // Throws ParamNullException for a null bean or an empty app id or key, after the listener has
    // already been replaced.
    if ((shareBean == null) || (TextUtils.isEmpty(shareBean.getAppId())) || (TextUtils.isEmpty(shareBean.getAppKey()))) {
      throw new ParamNullException("ShareBean 中的 appid 、 appkey等不得为空");
    }
    Constants.QQ_APP_ID = shareBean.getAppId();
    Constants.QQ_APP_KEY = shareBean.getAppKey();
    this.mTencent = Tencent.createInstance(Constants.QQ_APP_ID, context);

    SharedPreferences sp = context.getSharedPreferences("QQ", Context.MODE_PRIVATE);
    String token = sp.getString("token", "");
    String expires = sp.getString("expires", "");
    String openId = sp.getString("openId", "");
    if ((!TextUtils.isEmpty(token)) && (!TextUtils.isEmpty(expires)) && (!TextUtils.isEmpty(openId))) {
      this.mTencent.setAccessToken(token, expires);
      this.mTencent.setOpenId(openId);

      updateUserInfo(context);
    } else {
      if (this.mResponseListener == null) return;
      this.mResponseListener.onResult(Constants.GETUSER_FAILED, "需要先登录");
    }
  }

  /**
   * The SDK login runs against the Activity with the "all" scope, and its result arrives through
   * loginListener, which saves the session.
   */
  public void login(Context context, ShareBean shareBean, IResponseListener listener)
  {
    this.mResponseListener = listener;

    // Required because initOpenidAndToken later reads preferences through mActivity.
    if (!(context instanceof Activity)) {
      throw new ClassCastException("需要Activity类");
    }
    this.mActivity = ((Activity)context);

    if ((shareBean == null) || (TextUtils.isEmpty(shareBean.getAppId())) || (TextUtils.isEmpty(shareBean.getAppKey()))) {
      throw new ParamNullException("ShareBean 中的 appid 、 appkey 不得为空");
    }
    Constants.QQ_APP_ID = shareBean.getAppId();
    Constants.QQ_APP_KEY = shareBean.getAppKey();
    this.mTencent = Tencent.createInstance(Constants.QQ_APP_ID, mActivity);

    this.mTencent.login(mActivity, "all", loginListener);

  }

  /**
   * Reports LOGOUT_SUCCESS synchronously after clearing the "QQ" entries and leaves the TOKENSP
   * entries as they are.
   */
  public void logout(Context context, ShareBean shareBean, IResponseListener listener) {
    this.mResponseListener = listener;

    if ((shareBean == null) || (TextUtils.isEmpty(shareBean.getAppId())) || (TextUtils.isEmpty(shareBean.getAppKey()))) {
      throw new ParamNullException("ShareBean 中的 appid 、 appkey等不得为空");
    }
    Constants.QQ_APP_ID = shareBean.getAppId();
    Constants.QQ_APP_KEY = shareBean.getAppKey();
    this.mTencent = Tencent.createInstance(Constants.QQ_APP_ID, context);

    this.mTencent.logout(context);
    // Stores empty strings rather than removing the keys, and getUserInfo's isEmpty checks treat
    // empty strings as logged out.
    SharedPreferences.Editor sp = context.getSharedPreferences("QQ", Context.MODE_PRIVATE).edit();
    sp.putString("token", "");
    sp.putString("expires", "");
    sp.putString("openId", "");
    sp.commit();

    if (this.mResponseListener == null) return;
    this.mResponseListener.onResult(Constants.LOGOUT_SUCCESS, "");
  }

  /**
   * Empty body: it stores no listener and makes no callback.
   */
  @Deprecated
  public void shareText(Context context, ShareBean shareBean, boolean bToQzone, IResponseListener listener)
  {
  }

  /**
   * A true bToQzone needs a QQZoneShareBean with app id, title, description and url. Otherwise it
   * needs a QQShareBean with app id, title and url. A wrong bean type throws ClassCastException
   * and a missing field throws ParamNullException. Only the app id is used here.
   */
  public void shareWebPage(Context context, ShareBean shareBean, boolean bToQzone, IResponseListener listener)
  {
    this.mResponseListener = listener;

    if (!(context instanceof Activity)) {
      throw new ClassCastException();
    }

    this.mActivity = ((Activity)context);
    Bundle params;
    if (bToQzone) {
      if (!(shareBean instanceof QQZoneShareBean))
        throw new ClassCastException("需要QQZoneShareBean类");
      QQZoneShareBean qZoneShareBean = (QQZoneShareBean)shareBean;

      if ((qZoneShareBean == null) || (TextUtils.isEmpty(qZoneShareBean.getAppId())) || (TextUtils.isEmpty(qZoneShareBean.getTitle())) || (TextUtils.isEmpty(qZoneShareBean.getDescription())) || (TextUtils.isEmpty(qZoneShareBean.getUrl())))
      {
        throw new ParamNullException("ShareBean 中的 appid 、title等不得为空");
      }
      Constants.QQ_APP_ID = qZoneShareBean.getAppId();
      this.mTencent = Tencent.createInstance(Constants.QQ_APP_ID, context);

      params = new Bundle();
      params.putString("title", qZoneShareBean.getTitle());
      params.putString("targetUrl", qZoneShareBean.getUrl());
      params.putString("summary", qZoneShareBean.getDescription());
      params.putInt("req_type", 1);
      // Qzone takes a list of image URLs, while the QQ path takes at most one.
      params.putStringArrayList("imageUrl", qZoneShareBean.getImageUrls());
      // Unlike the QQ branch below, this request is sent from a background thread.
      doShareToQzone(params);
    } else {
      if (!(shareBean instanceof QQShareBean)) {
        throw new ClassCastException("需要QQShareBean类");
      }
      QQShareBean qqShareBean = (QQShareBean)shareBean;

      if ((qqShareBean == null) || (TextUtils.isEmpty(qqShareBean.getAppId())) || (TextUtils.isEmpty(qqShareBean.getTitle())) || (TextUtils.isEmpty(qqShareBean.getUrl()))) {
        throw new ParamNullException("ShareBean 中的 appid 、title等不得为空");
      }
      Constants.QQ_APP_ID = qqShareBean.getAppId();
      this.mTencent = Tencent.createInstance(Constants.QQ_APP_ID, context);

      params = new Bundle();
      params.putString("title", qqShareBean.getTitle());
      params.putString("targetUrl", qqShareBean.getUrl());
      // The description is not validated on this path and may be put as null.
      params.putString("summary", qqShareBean.getDescription());
      if (!(TextUtils.isEmpty(qqShareBean.getImageUrl()))) {
        params.putString("imageUrl", qqShareBean.getImageUrl());
      }
      params.putInt("req_type", 1);
      params.putInt("cflag", 0);
      // The QQ share is sent on the caller's thread.
      this.mTencent.shareToQQ(this.mActivity, params, this.qZoneShareListener);
    }
  }
}
