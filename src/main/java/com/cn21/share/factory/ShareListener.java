/*
 * Turns Tencent share callbacks into SHARE_CANCEL, SHARE_SUCCESS or SHARE_FAILED (with the error
 * detail) on the owning ShareToQQ's response listener, and does nothing when none is set. The
 * listener field is read when the callback fires, so a later ShareToQQ call that replaces it
 * redirects pending results.
 */
package com.cn21.share.factory;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ShareListener
  implements IUiListener
{
  final ShareToQQ shareToQQ;

  ShareListener(ShareToQQ shareToQQ)
  {
    this.shareToQQ = shareToQQ;
  }

  public void onCancel()
  {
    if (this.shareToQQ.mResponseListener == null) return;
    this.shareToQQ.mResponseListener.onResult(Constants.SHARE_CANCEL, "");
  }

  public void onComplete(Object response)
  {
    if (this.shareToQQ.mResponseListener == null) return;
    this.shareToQQ.mResponseListener.onResult(Constants.SHARE_SUCCESS, "");
  }

  public void onError(UiError e)
  {
    if (this.shareToQQ.mResponseListener == null) return;
    this.shareToQQ.mResponseListener.onResult(Constants.SHARE_FAILED, e.errorDetail);
  }
}
