/*
 * Turns Tencent login callbacks into result codes on the owning ShareToQQ's current response
 * listener. Cancel reports LOGIN_CANCEL, and an error reports LOGIN_FAILED with the error detail.
 * Completion reports LOGIN_SUCCESS only after the JSON response has gone through the doComplete
 * hook, which subclasses override.
 */
package com.cn21.share.factory;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseUiListener
  implements IUiListener
{
  final ShareToQQ shareToQQ;

  BaseUiListener(ShareToQQ shareToQQ)
  {
    this.shareToQQ = shareToQQ;
  }

  protected void doComplete(JSONObject values)
  {
  }

  public void onCancel()
  {
    if (this.shareToQQ.mResponseListener == null) return;
    this.shareToQQ.mResponseListener.onResult(Constants.LOGIN_CANCEL, "");
  }

  public void onComplete(Object response)
  {
    if (response == null)
    {
      return;
    }
    JSONObject jsonResponse = (JSONObject)response;
    // A null response or an empty JSON object counts as no result, so neither doComplete nor the
    // listener is called.
    if ((jsonResponse != null) && (jsonResponse.length() == 0)){
      return;
    }
    doComplete((JSONObject)response);
    if (this.shareToQQ.mResponseListener == null) return;
    this.shareToQQ.mResponseListener.onResult(Constants.LOGIN_SUCCESS, "");
  }

  public void onError(UiError e)
  {
    if (this.shareToQQ.mResponseListener == null) return;
    this.shareToQQ.mResponseListener.onResult(Constants.LOGIN_FAILED, e.errorDetail);
  }
}
