/*
 * Binder that only keeps a reference to its PushService.
 */
package com.cn21.push.service;

import android.os.Binder;

public class PushBinder extends Binder {
  final PushService service;
  
  public PushBinder(PushService service) {
    this.service = service;
  }
}
