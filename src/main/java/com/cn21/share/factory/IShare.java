/*
 * Declares the operations each share platform provides: login, logout, text sharing, web page
 * sharing and user-info lookup. Each takes a ShareBean and reports its outcome through an
 * IResponseListener. In ShareToQQ, a true bToQzone selects the Qzone target.
 */
package com.cn21.share.factory;

import android.content.Context;

import com.cn21.share.bean.ShareBean;

public abstract interface IShare
{
  public abstract void login(Context context, ShareBean shareBean, IResponseListener responseListener);

  public abstract void logout(Context context, ShareBean shareBean, IResponseListener responseListener);

  public abstract void shareText(Context context, ShareBean shareBean, boolean bToQzone, IResponseListener responseListener);

  public abstract void shareWebPage(Context context, ShareBean shareBean, boolean bToQzone, IResponseListener responseListener);

  public abstract void getUserInfo(Context context, ShareBean shareBean, IResponseListener responseListener);
}
