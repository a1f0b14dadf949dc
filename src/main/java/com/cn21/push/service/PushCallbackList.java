/*
 * Remote callback list that holds the app and message-center callbacks registered with
 * PushService. It keeps the default handling for callbacks whose process died and adds a log line
 * naming the callback. PushMsgDispatcher walks these lists between beginBroadcast and
 * finishBroadcast.
 */
package com.cn21.push.service;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import com.cn21.push.util.Logger;

public class PushCallbackList extends RemoteCallbackList {
  final PushService service;
  
  public PushCallbackList(PushService service) {
    this.service = service;
  }
  
  @Override
  public void onCallbackDied(IInterface callback) {
    // Calls super first so the platform's handling of a died callback still runs before logging.
    super.onCallbackDied(callback);
    Logger.log("PushService_v2.0", "CusRemoteCallbackList onCallbackDied --" + callback.toString());
  }
  
  @Override
  public void onCallbackDied(IInterface callback, Object cookie) {
    super.onCallbackDied(callback, cookie);
    Logger.log("PushService_v2.0", "onCallbackDied (callback, cookie)  --" + callback.toString());
  }
}
